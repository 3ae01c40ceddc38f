// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hands USB accessory broadcasts (attach, detach, permission) to a handler as the message's obj
 */
public class UsbStateReceiver extends BroadcastReceiver {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A connection holds this monitor while it asks for permission, so the reply waits for
        // the request to return.
        synchronized (this) {
            if (null != handler) {
                handler.obtainMessage(0, intent).sendToTarget();
            }
        }
    }
}
