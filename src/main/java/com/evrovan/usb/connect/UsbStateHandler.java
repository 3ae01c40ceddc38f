package com.evrovan.usb.connect;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles the USB broadcasts that UsbStateReceiver hands on. Attach and permission replies are
 * picked up by the next poll; a detach drops the connection and starts a fresh one, since a
 * connection thread runs only once.
 */
class UsbStateHandler extends Handler {

    private final ATService service;

    UsbStateHandler(ATService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        final Intent intent = (Intent) msg.obj;
        if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
            service.pollTimer.cancel();
            service.cleanUp();
            service.initConnection();
        }
    }
}
