/*
 * Unpacks a downloaded zip archive on a background HandlerThread. onCreate starts the thread,
 * builds the handler on its looper and works out the target directory. Each start command posts
 * one empty message, and handling it unzips temp/aaaa.zip from that directory into the directory
 * itself. onDestroy stops the looper.
 */
package com.solrodor.hht5.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.UnZipTool;

import java.io.File;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class UpgradeService extends Service {

    private static final String DOWNLOADED_TEMP_DIR = "temp";
    private static final String DOWNLOADED_FILE = "aaaa.zip";
    private static final String UPGRADE_SERVICE_THREAD = "UpgradeService";
    private Logger log = Logger.getLogger(getClass());
    private volatile Looper looper;
    private volatile UpgradeRunner upgradeRunner;
    private String sdCardPath;


    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(UPGRADE_SERVICE_THREAD);
        thread.start();
        looper = thread.getLooper();
        upgradeRunner = new UpgradeRunner(looper);
        // The directory is the parent of the service database file. onCreate sets it before any
        // start command can post a message.
        sdCardPath = DeviceUtil.getServiceDatabaseFile().getParentFile().getPath();
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any messages not yet handled, so a queued unzip may not run.
        looper.quit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = upgradeRunner.obtainMessage();
        upgradeRunner.sendMessage(msg);
        // If the process is killed, the system restarts the service and redelivers the intent.
        // That posts another message and runs the unzip again.
        return Service.START_REDELIVER_INTENT;
    }

    private final class UpgradeRunner extends Handler {

        public UpgradeRunner(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            String ZipFileDirectory = sdCardPath + File.separator + DOWNLOADED_TEMP_DIR
                    + File.separator + DOWNLOADED_FILE;
            UnZipTool.unZip(ZipFileDirectory, sdCardPath);
        }
    }

}
