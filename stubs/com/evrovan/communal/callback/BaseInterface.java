// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal.callback;

/**
 * Callback of the app that uses a connection
 */
public interface BaseInterface {

    /**
     * Receives what the device sent, on the main thread
     *
     * @param data received text
     */
    void onDataReceived(String data);
}
