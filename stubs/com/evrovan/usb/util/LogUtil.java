// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.util;

import android.util.Log;

import com.evrovan.communal.CommunalService;

/**
 * Logs a service's message codes
 */
public final class LogUtil {

    private static final String TAG = "Usb";

    private LogUtil() {
    }

    public static void info(CommunalService service, int messageId) {
        Log.i(TAG, text(service, messageId));
    }

    public static void debug(CommunalService service, int messageId) {
        Log.d(TAG, text(service, messageId));
    }

    public static void error(CommunalService service, int messageId) {
        Log.e(TAG, text(service, messageId));
    }

    private static String text(CommunalService service, int messageId) {
        return service.getClass().getSimpleName() + " message " + messageId;
    }
}
