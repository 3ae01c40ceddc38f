// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal.data;

import com.evrovan.communal.BaseConnection;

/**
 * Writes one packet to a connection on its own thread
 */
public class WriteThread extends Thread {

    private final BaseConnection connection;
    private final byte[] data;

    public WriteThread(BaseConnection connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }

    @Override
    public void run() {
        connection.write(data);
    }
}
