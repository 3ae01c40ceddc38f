/*
 * Runs a Bluetooth discovery scan and picks a found device that the matcher accepts. It implements
 * both Runnable and OnReceiveLambda, the two inputs Utils.processDuringBroadcast takes. run starts
 * the scan and polls until onReceive has set target or has seen the discovery-finished broadcast,
 * then cancels the scan, after which getTarget returns the match or null.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DeviceDiscoveryReceiver implements Runnable, OnReceiveLambda {

    public static final int RETRY_COUNT = 10;

    private final BluetoothAdapter adapter;

    /**
     * Volatile, like scanFinished, so the polling loop in run sees values written by onReceive.
     */
    private volatile BluetoothDevice target;

    private final BluetoothConnection.BluetoothDeviceMatcher matcher;

    private volatile boolean scanFinished = false;

    DeviceDiscoveryReceiver(BluetoothAdapter adapter, BluetoothConnection.BluetoothDeviceMatcher matcher) {
        this.adapter = adapter;
        this.matcher = matcher;
    }

    public BluetoothDevice getTarget() {
        return target;
    }

    public void run() {
        Log.d("BluetoothConnection", "start discovery");
        // Reset so that a finish flag left from an earlier scan does not end this wait at once.
        scanFinished = false;
        if (!adapter.isDiscovering()) {
            Log.d("BluetoothConnection", "start yet: " + adapter.startDiscovery());
        }
        // Integer.MAX_VALUE polls of one TIMEOUT each, so in practice this waits for a match or
        // for the finish broadcast.
        Utils.waitUntil(Integer.MAX_VALUE, new Condition() {
            public boolean verify() {
                return target != null || scanFinished;
            }
        });
        adapter.cancelDiscovery();
        Log.d("BluetoothConnection", "finish discovery");
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            scanFinished = true;
            Log.d("BluetoothConnection", "ACTION_DISCOVERY_FINISHED");
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);

        Log.d("BluetoothConnection", "action = " + action + " name " + name);
        if (device != null) {
            // Re-fetch the device from the adapter until its name becomes available
            int count = 0;
            // Stops as soon as either name is known, or after RETRY_COUNT (10) lookups by address.
            while (device.getName() == null && name == null && count < RETRY_COUNT) {
                device = adapter.getRemoteDevice(device.getAddress());
                count++;
            }
        }
        // A later match replaces target, and a broadcast that does not match leaves it as it is.
        if (matcher.matches(device) || matcher.matches(name)) {
            target = device;
        }
    }

}
