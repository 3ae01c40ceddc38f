/*
 * Binds one disconnect listener to a shared TimeoutRunnable. register starts the listener's timer
 * with the given timeout, fire refreshes its last-heartbeat time, and unRegister drops it. Calling
 * fire before register has no effect, because the runnable has no entry to refresh yet.
 */
package com.solrodor.pn.handler;

import com.solrodor.pn.listener.PNDisconnectListener;

public class HeartBeat {
    private PNDisconnectListener disconnectListener;
    private final TimeoutRunnable timeoutRunnable;

    public HeartBeat(PNDisconnectListener disconnectListener, TimeoutRunnable timeoutRunnable) {
        this.disconnectListener = disconnectListener;
        this.timeoutRunnable = timeoutRunnable;
    }

    public void register(int timeoutSeconds) {
        timeoutRunnable.init(disconnectListener, timeoutSeconds);
    }

    public void fire() {
        if (timeoutRunnable != null) {
            timeoutRunnable.setLast(disconnectListener);
        }
    }

    public void unRegister() {
        timeoutRunnable.remove(disconnectListener);
    }
}
