/*
 * Makes sure one device is bonded. If it is not yet bonded, it requests a bond, confirms pairing,
 * and waits through Utils.waitUntil for BOND_BONDED. The outcome is only logged, so callers read
 * the bond state themselves.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class Bonding implements Runnable {

    public Bonding(BluetoothDevice target) {
        this.target = target;
    }

    private BluetoothDevice target;

    @Override
    public void run() {
        if (!hasBonded()) {
            Log.d(BluetoothConnection.TAG, "bond = " + BluetoothDeviceCompat.createBond(target));
            Log.d(BluetoothConnection.TAG, "setPairingConfirmation = " + BluetoothDeviceCompat.setPairingConfirmation(target, true));
            Utils.waitUntil(10, new Condition() {
                @Override
                public boolean verify() {
                    return hasBonded();
                }
            });
        }
        Log.d(BluetoothConnection.TAG, "hasBonded: " + hasBonded());
    }

    private boolean hasBonded() {
        return target.getBondState() == BluetoothDevice.BOND_BONDED;
    }
}
