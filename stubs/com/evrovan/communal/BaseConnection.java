// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal;

import android.content.Context;
import android.util.Log;

import com.evrovan.communal.callback.BaseInterface;
import com.evrovan.communal.data.DataFilter;
import com.evrovan.communal.data.MessageSink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection to a device, run as a thread once its streams are open
 */
public abstract class BaseConnection extends Thread {

    protected BaseInterface baseInterface;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    /**
     * Where received data goes
     */
    protected MessageSink dispatcher;
    /**
     * Set once the device is configured; data read before that is dropped
     */
    private volatile boolean started = false;

    public BaseConnection(Context context, BaseInterface baseInterface) {
        this.baseInterface = baseInterface;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public MessageSink getMessageSink() {
        return dispatcher;
    }

    public DataFilter getFilter() {
        return value -> started;
    }

    public BaseInterface getBaseInterface() {
        return baseInterface;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Writes data to the device
     *
     * @return false when the connection is not open or the write failed
     */
    public synchronized boolean write(byte[] data) {
        final OutputStream out = outputStream;
        if (out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("Usb", "write failed", e);
            return false;
        }
    }

    public abstract boolean close();
}
