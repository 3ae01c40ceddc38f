/*
 * Calls hidden BluetoothDevice methods by reflection: bonding, entering a PIN, confirming pairing,
 * cancelling pairing input, and creating an RFCOMM socket on a given channel. Each method catches
 * every exception, prints it and returns false or null. A missing method therefore looks the same
 * to callers as a refusal.
 */
package com.solrodor.hht5.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.Method;

@SuppressWarnings("WeakerAccess")
public class BluetoothDeviceCompat {

    /**
     * Same action string as BlueToothConnector.ACTION_PAIRING_REQUEST.
     */
    public static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

    /**
     * 开始配对
     */
    public static boolean createBond(BluetoothDevice bluetoothDevice) {
        boolean result = false;
        try {
            Class<? extends BluetoothDevice> clazz = bluetoothDevice.getClass();
            Method createBondMethod = clazz.getMethod("createBond");
            // A null return fails when unboxed into result, so it also ends as false.
            result = (Boolean) createBondMethod.invoke(bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean setPin(BluetoothDevice bluetoothDevice, String pairPassword) {
        boolean result = false;
        try {
            Class<? extends BluetoothDevice> clazz = bluetoothDevice.getClass();
            // getDeclaredMethod finds only methods declared on the runtime class itself, unlike
            // the getMethod calls here, which also search superclasses but need public access. The
            // PIN bytes use the platform default charset.
            Method setPinMethod = clazz.getDeclaredMethod("setPin", new Class[]{byte[].class});
            result = (Boolean) setPinMethod.invoke(bluetoothDevice, new Object[]{pairPassword.getBytes()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否确认配对
     */
    public static boolean setPairingConfirmation(BluetoothDevice bluetoothDevice, boolean confirm) {
        boolean result = false;
        try {
            Class<? extends BluetoothDevice> clazz = bluetoothDevice.getClass();
            Class<?>[] par = {boolean.class};
            Method m = clazz.getMethod("setPairingConfirmation", par);
            // true accepts the pairing and false rejects it; Bonding passes true.
            result = (Boolean) m.invoke(bluetoothDevice, confirm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean cancelPairingUserInput(BluetoothDevice bluetoothDevice) {
        boolean result = false;
        try {
            Class<? extends BluetoothDevice> clazz = bluetoothDevice.getClass();
            Method createBondMethod = clazz.getMethod("cancelPairingUserInput");
            result = (Boolean) createBondMethod.invoke(bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static BluetoothSocket createRfcommSocket(BluetoothDevice bluetoothDevice, int channel) {
        BluetoothSocket socket = null;
        try {
            Class<? extends BluetoothDevice> clazz = bluetoothDevice.getClass();
            Method createRfcommSocketMethod = clazz.getMethod("createRfcommSocket", int.class);
            // channel is used as given, and BluetoothConnection passes 1; null means reflection
            // failed.
            socket = (BluetoothSocket) createRfcommSocketMethod.invoke(bluetoothDevice, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }
}
