/*
 * Dispatches each received broadcast to the OnReceiveLambda stored under its action in the map,
 * and only logs actions that have no entry.
 */
package com.solrodor.hht5.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

class MapBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held by reference; processDuringBroadcast builds its IntentFilter from the keys present at
     * registration.
     */
    private Map<String, OnReceiveLambda> map;

    public MapBroadcastReceiver(Map<String, OnReceiveLambda> map) {
        this.map = map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("BluetoothConnection", action);
        OnReceiveLambda listener = map.get(action);
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
