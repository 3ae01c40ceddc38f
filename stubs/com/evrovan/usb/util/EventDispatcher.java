// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.util;

import android.os.Handler;

import com.evrovan.communal.data.MessageSink;

/**
 * Hands received data to a handler's thread, the text as the message's obj
 */
public class EventDispatcher implements MessageSink {

    private volatile Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void receive(String message) {
        final Handler target = handler;
        if (null != target) {
            target.obtainMessage(0, message).sendToTarget();
        }
    }
}
