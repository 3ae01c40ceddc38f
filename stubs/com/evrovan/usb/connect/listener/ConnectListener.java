// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.connect.listener;

/**
 * Told when a connection opens
 */
public interface ConnectListener {

    void onConnectStateChanged(boolean connected);
}
