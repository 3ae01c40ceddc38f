/*
 * Submits MinutelyTask to BackgroundTaskService on the main looper, first at once and then every
 * getTimingTime milliseconds, until cancelAlarm removes the loop.
 */
package com.solrodor.hht5.service;

import android.os.Handler;
import android.os.Looper;

import com.solrodor.hht5.service.task.MinutelyTask;
import com.solrodor.hht5.util.PropertyUtil;

import org.apache.log4j.Logger;

public class TimerTask {
    private static final Logger log = Logger.getLogger(TimerTask.class);

    /**
     * Bound to the main looper, so the class can load on any thread. Runs execute there.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable runnable;

    public static void enableAlarm() {
        // The interval is read once per enableAlarm call, so a later property change takes effect
        // only after the alarm is enabled again. Each call also replaces the stored runnable, so
        // cancelAlarm removes only the most recent loop.
        final int timingTime = PropertyUtil.propertyUtil().getTimingTime();
        runnable = new Runnable() {
            @Override
            public void run() {
                log.debug("Timer task execute!");
                BackgroundTaskService.submitTask(MinutelyTask.class);
                handler.postDelayed(this, timingTime);
            }
        };
        handler.post(runnable);
    }

    public static void cancelAlarm() {
        handler.removeCallbacks(runnable);
    }
}
