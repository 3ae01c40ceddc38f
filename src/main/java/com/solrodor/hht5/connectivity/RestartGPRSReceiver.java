/*
 * Restarts mobile data when it receives a specific broadcast action: it switches mobile data off
 * and then straight back on through ConnectivityManager. Any other action is ignored.
 */
package com.solrodor.hht5.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RestartGPRSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = "com.solrodor.hht5.gprs.restart";

        // Both calls run back to back with no wait between them. The return value is ignored, so
        // the enable step still runs when the disable step fails.
        if (action.equals(intent.getAction())) {
            setGPRSEnable(context, false);
            setGPRSEnable(context, true);
        }
    }

    // setMobileDataEnabled is not public API, so it is invoked through reflection.
    private int setGPRSEnable(Context context, boolean enable) {
        // Returns 0 when the call succeeds and -1 when any exception occurs, such as the method
        // being absent or access being refused. The exception is logged, not rethrown.
        int result = 0;
        Object[] argObjectArray = { enable };
        Class[] parameterArray = { boolean.class };
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        try {
            Method setMobileDataEnabledMethod =
                    connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled", parameterArray);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, argObjectArray);
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "change gprs has error", e);
            result = -1;
        }

        return result;
    }
}
