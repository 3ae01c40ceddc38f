package com.evrovan.usb.connect;

import android.os.Binder;

/**
 * Binder that ATService hands to the components bound to it
 */
public class ServiceBinder extends Binder {

    private final ATService service;

    ServiceBinder(ATService service) {
        this.service = service;
    }

    public ATService getService() {
        return service;
    }
}
