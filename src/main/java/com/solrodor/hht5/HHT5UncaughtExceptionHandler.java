/*
 * Replaces the process-wide default uncaught exception handler. Each uncaught throwable is logged
 * through log4j, then the app logs out and the process is killed with exit status 10. The handler
 * that was installed before init is called only if the logging or that shutdown itself throws.
 */
package com.solrodor.hht5;

import android.os.Process;

import org.apache.log4j.Logger;

public class HHT5UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = HHT5UncaughtExceptionHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Logger log;

    public HHT5UncaughtExceptionHandler() {
        this.log = Logger.getLogger(getClass());
    }

    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            log.error("uncaught exception", e);
            handleException();
        } catch (Throwable e1) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    private void handleException() {
        HHT5Application.getInstance().logout();
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
