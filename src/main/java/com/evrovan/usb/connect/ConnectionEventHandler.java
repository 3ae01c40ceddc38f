package com.evrovan.usb.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.communal.callback.BaseInterface;

/**
 * Hands the data the connection receives to the app's callback, on the main thread
 */
class ConnectionEventHandler extends Handler {

    private final AccessoryConnection connection;

    ConnectionEventHandler(AccessoryConnection connection) {
        super(Looper.getMainLooper());
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        final BaseInterface callback = connection.getBaseInterface();
        if (null != callback) {
            callback.onDataReceived((String) msg.obj);
        }
    }
}
