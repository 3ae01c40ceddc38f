/*
 * Counts consecutive HTTP failures across the app. On the tenth in a row it resets the count and
 * broadcasts a restart intent. Any success clears the count.
 */
package com.solrodor.hht5.connectivity;

import android.content.Intent;

import com.solrodor.hht5.HHT5Application;

public class HttpClientHelper {
    private static final int INTERVAL = 10;
    private static int failedCount = 0;

    public static void failed() {
        // Pre-increment makes the tenth consecutive failure trigger the broadcast; nine failures
        // and then a success send nothing.
        if (++failedCount == INTERVAL) {
            failedCount = 0;
            //do restart action;
            HHT5Application.getInstance().sendBroadcast(new Intent("com.solrodor.hht5.gprs.restart"));
        }
    }

    public static void success() {
        failedCount = 0;
    }
}
