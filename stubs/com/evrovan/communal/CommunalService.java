// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal;

import android.app.Service;

import com.evrovan.communal.callback.BaseInterface;

import java.nio.charset.StandardCharsets;

/**
 * Service that holds a device connection and its status notification
 */
public abstract class CommunalService extends Service {

    protected CommunalService service;
    protected BaseConnection connection;
    protected BaseNotification notification;
    protected BaseInterface baseInterface;

    public BaseConnection getConnection() {
        return connection;
    }

    /**
     * Writes a command to the device
     *
     * @param command command text, e.g. {G1}
     */
    public void sendCommand(String command) {
        if (null != connection) {
            connection.write(command.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Ends the notification and closes the connection
     */
    public void cleanUp() {
        if (null != notification) {
            notification.interrupt();
            notification = null;
        }
        if (null != connection) {
            connection.close();
            connection = null;
        }
    }
}
