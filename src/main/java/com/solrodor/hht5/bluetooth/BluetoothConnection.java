/*
 * Gets a connected RFCOMM socket to a printer that SFBluetoothPrinterMatcher accepts, doing each
 * step in sequence on the calling thread. connect turns the adapter on, then takes a matching
 * bonded device or discovers and bonds one, and connects on channel 1. If that connection fails,
 * it discovers once more and tries again. Waiting for broadcasts and for state changes goes
 * through Utils.processDuringBroadcast and Utils.waitUntil.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothConnection {

    /**
     * Decides which device counts as the printer, either from the device itself or from a name
     * alone.
     */
    public interface BluetoothDeviceMatcher {

        boolean matches(BluetoothDevice bluetoothDevice);

        boolean matches(String bluetoothName);
    }

    private final BluetoothDeviceMatcher matcher = new SFBluetoothPrinterMatcher();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    static final String TAG = "BluetoothConnection";

    /**
     * Returns null when the adapter cannot be enabled or no device is found. The second discovery
     * runs only after a failed connection, and a device it finds gets one more attempt.
     */
    public BluetoothSocket connect() {
        Log.d(TAG, "connect");
        if (!enable()) {
            return null;
        }
        BluetoothDevice iter = match(adapter.getBondedDevices());
        if (iter == null) {
            iter = discovery();
        }
        if (iter != null) {
            BluetoothSocket socket = socketConnect(iter);
            if (socket == null) {
                iter = discovery();
                if (iter != null) {
                    socket = socketConnect(iter);
                }
            }
            return socket;
        }
        return null;
    }

    /**
     * Closes the socket, then turns the adapter off 500 ms later on a Timer thread, whether or not
     * the close succeeded.
     */
    public static void disconnect(BluetoothSocket socket) {
        socketClose(socket);
        disableBluetoothWithDelay();
    }

    private static void disableBluetoothWithDelay() {
        TimerTask task = new TimerTask() {
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.disable();
                Log.d(TAG, "enabled = " + adapter.isEnabled());
            }
        };
        // Each call creates its own Timer, which runs the disable once.
        new Timer().schedule(task, 500L);
    }

    private static void socketClose(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean enable() {
        // Returns true at once when the adapter is already on. Otherwise Utils.waitUntil is given
        // 10 and a Condition, first for enable() accepting the request and then for isEnabled()
        // becoming true; if the first wait fails, the second is skipped.
        return adapter.isEnabled() || Utils.waitUntil(10, new Condition() {
            public boolean verify() {
                boolean attemptEnable = BluetoothConnection.this.adapter.enable();
                Log.d(BluetoothConnection.TAG, "attempt enable: " + attemptEnable);
                return attemptEnable;
            }
        }) && Utils.waitUntil(10, new Condition() {
            public boolean verify() {
                return BluetoothConnection.this.adapter.isEnabled();
            }
        });
    }

    private BluetoothDevice match(Set<BluetoothDevice> devices) {
        BluetoothDevice target = null;
        Log.d(TAG, "match");
        // Iterables.find with a null default gives the first device the matcher accepts, or null;
        // a null or empty set skips the search.
        if (devices != null && !devices.isEmpty()) {
            target = Iterables.find(devices, new Predicate<BluetoothDevice>() {
                public boolean apply(BluetoothDevice device) {
                    return matcher.matches(device);
                }
            }, null);
        }
        return target;
    }

    private BluetoothDevice discovery() {
        // One DeviceDiscoveryReceiver handles the found, name-changed and discovery-finished
        // broadcasts and is also the work given to Utils.processDuringBroadcast. Its target is
        // bonded before being returned, and null skips bonding.
        DeviceDiscoveryReceiver discoveryReceiver = new DeviceDiscoveryReceiver(adapter, matcher);
        Map<String, OnReceiveLambda> lambdaMap = new Hashtable<>();
        lambdaMap.put(BluetoothDevice.ACTION_FOUND, discoveryReceiver);
        lambdaMap.put(BluetoothDevice.ACTION_NAME_CHANGED, discoveryReceiver);
        lambdaMap.put(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, discoveryReceiver);
        Utils.processDuringBroadcast(lambdaMap, discoveryReceiver);
        BluetoothDevice target = discoveryReceiver.getTarget();
        if (target != null) {
            bond(target);
        }
        return target;
    }

    private void cancelDiscovery() {
        // Only when discovery is running: cancels it and waits for ACTION_DISCOVERY_FINISHED, so
        // socketConnect starts after discovery has stopped.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
            DiscoveryFinishedReceiver discoveryFinishedReceiver = new DiscoveryFinishedReceiver();
            Utils.processDuringBroadcast(Collections.singletonMap(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, discoveryFinishedReceiver), discoveryFinishedReceiver);
        }
    }

    private void bond(BluetoothDevice target) {
        PairingRequestReceiver pairingRequestReceiver = new PairingRequestReceiver();
        Bonding runnable = new Bonding(target);
        // Bonding runs while PairingRequestReceiver receives ACTION_PAIRING_REQUEST broadcasts.
        Utils.processDuringBroadcast(Collections.singletonMap(BluetoothDeviceCompat.ACTION_PAIRING_REQUEST, pairingRequestReceiver), runnable);
    }

    private BluetoothSocket socketConnect(BluetoothDevice target) {
        Log.d(TAG, "socketConnect");
        cancelDiscovery();
        BluetoothSocket socket = null;
        try {
            // createRfcommSocket returns null when reflection fails; the isConnected call then
            // throws, and the catch turns that into a null result like any other connect failure.
            socket = BluetoothDeviceCompat.createRfcommSocket(target, 1);
            if (!socket.isConnected()) {
                socket.connect();
            }
        } catch (Exception e) {
            Log.d(TAG, "e.getMessage() = " + e.getMessage());
            e.printStackTrace();
            socketClose(socket);
            socket = null;
        }
        return socket;
    }
}
