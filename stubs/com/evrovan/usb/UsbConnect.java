// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb;

import com.evrovan.communal.callback.BaseInterface;

/**
 * SDK settings read by the accessory service
 */
public class UsbConnect {

    /**
     * Connection status display: 0 none, 1 status bar, 2 notification
     */
    public static int CurrentNotifyStyle = 0;

    /**
     * Callback that receives the data the accessory sends
     */
    public static BaseInterface BaseInterface;
}
