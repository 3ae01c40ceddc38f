package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrodor.hht5.util.Constants;

/**
 * Answers the printer's pairing request with the printer password, so bonding needs no input.
 */
public class PairingRequestReceiver implements OnReceiveLambda {

    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            Log.d(BluetoothConnection.TAG, "setPin = " + BluetoothDeviceCompat.setPin(device, Constants.PRINTER_PASSWORD));
        }
    }
}
