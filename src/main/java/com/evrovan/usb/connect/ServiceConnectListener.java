package com.evrovan.usb.connect;

import com.evrovan.usb.connect.listener.ConnectListener;

/**
 * Starts the service's connection, with its status display, once the accessory is open
 */
class ServiceConnectListener implements ConnectListener {

    private final ATService service;

    ServiceConnectListener(ATService service) {
        this.service = service;
    }

    @Override
    public void onConnectStateChanged(boolean connected) {
        if (connected) {
            service.startNotifier();
        }
    }
}
