// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.connect.receiver;

/**
 * Receiver for attach and detach broadcasts, handed on like UsbStateReceiver
 */
public class StateReceiver extends UsbStateReceiver {
}
