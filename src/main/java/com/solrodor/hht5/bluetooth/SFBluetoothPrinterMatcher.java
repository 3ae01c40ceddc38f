/*
 * Accepts a Bluetooth device when its name exactly equals one of a fixed list of printer model
 * names. The match is case-sensitive, and a null name never matches.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;
import java.util.List;

public class SFBluetoothPrinterMatcher implements BluetoothConnection.BluetoothDeviceMatcher {

    private final List<String> availablePrinterName = Arrays.asList("JPM112B", "HDT312", "QNWWP32", "MPT-II", "SP1201", "SP1202", "TIII", "VMP01", "AB320",
            "MPK", "HDM");

    public boolean matches(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        return availablePrinterName.contains(name);
    }

    public boolean matches(String bluetoothName) {
        return availablePrinterName.contains(bluetoothName);
    }
}
