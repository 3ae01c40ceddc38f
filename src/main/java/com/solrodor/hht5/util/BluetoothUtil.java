/*
 * Calls hidden BluetoothDevice methods through reflection to bond, set a PIN and remove a bond.
 * Each method returns false when the lookup or the call throws, after printing the stack trace.
 */
package com.solrodor.hht5.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 工具类，调用BluetoothDevice的一些方法
 */
public class BluetoothUtil {

	/**
	 *  与设备配对
	 */
	public static boolean createBond(BluetoothDevice btDevice) {
		boolean result = false;
		Method createBondMethod;
		try {
			// getMethod finds public methods, including inherited ones. A null return would fail
			// on unboxing and also be caught, giving false.
			createBondMethod = btDevice.getClass().getMethod("createBond");
			result = (Boolean) createBondMethod.invoke(btDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置配对码
	 */
	public static boolean setPin(BluetoothDevice btDevice, String strPin) {
		boolean result = false;
		Method removeBondMethod;
		try {
			// getDeclaredMethod looks only at methods declared on the device's runtime class,
			// whatever their visibility.
			removeBondMethod = btDevice.getClass().getDeclaredMethod("setPin",
					byte[].class);
			// The PIN is turned into bytes with the platform's default charset.
			result = (Boolean) removeBondMethod.invoke(btDevice,
					new Object[] { strPin.getBytes() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 *  删除配对
	 */
	public static boolean removeBond(BluetoothDevice btDevice) {
		boolean result = false;
		Method removeBondMethod;
		try {
			removeBondMethod = btDevice.getClass().getMethod("removeBond");
			result = (Boolean) removeBondMethod.invoke(btDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
