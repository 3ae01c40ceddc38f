/*
 * Waits up to 10 polls of Utils.waitUntil, about 10 seconds with TIMEOUT at 1, for onReceive to be
 * called. Any broadcast delivered here sets the flag whatever its action, and nothing clears it,
 * so a later run returns at once.
 */
package com.solrodor.hht5.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DiscoveryFinishedReceiver implements Runnable, OnReceiveLambda {

    private volatile boolean hasDiscoveryFinished;

    public void run() {
        Log.d("BluetoothConnection", "waiting for discovery finish");
        Utils.waitUntil(10, new Condition() {
            public boolean verify() {
                return hasDiscoveryFinished;
            }
        });
        Log.d("BluetoothConnection", "has discovery finished: " + hasDiscoveryFinished);
    }

    public void onReceive(Context context, Intent intent) {
        hasDiscoveryFinished = true;
    }

}
