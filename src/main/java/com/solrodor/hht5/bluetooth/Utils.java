/*
 * Polling and broadcast-scoping helpers for the Bluetooth receivers.
 */
package com.solrodor.hht5.bluetooth;

import android.content.IntentFilter;

import com.solrodor.hht5.HHT5Application;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Utils {

    public static int TIMEOUT = 1;

    /**
     * Checks the condition up to timeoutInSecond times and sleeps TIMEOUT seconds after each
     * failed check. For example, 10 with TIMEOUT at 1 gives at most 10 checks over about 10
     * seconds before it returns false. Zero or a negative value returns false without checking.
     */
    static boolean waitUntil(int timeoutInSecond, Condition condition) {
        while (timeoutInSecond > 0) {
            timeoutInSecond--;
            if (condition.verify()) {
                return true;
            }
            try {
                TimeUnit.SECONDS.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    static void processDuringBroadcast(Map<String, OnReceiveLambda> map, Runnable runnable) {
        MapBroadcastReceiver receiver = new MapBroadcastReceiver(map);

        IntentFilter filter = new IntentFilter();
        for (String action : map.keySet()) {
            filter.addAction(action);
        }

        // Registered before the runnable and unregistered after it, so broadcasts for the map's
        // actions are dispatched only while the runnable runs on this thread.
        HHT5Application.getInstance().registerReceiver(receiver, filter);
        runnable.run();
        HHT5Application.getInstance().unregisterReceiver(receiver);
    }

}
