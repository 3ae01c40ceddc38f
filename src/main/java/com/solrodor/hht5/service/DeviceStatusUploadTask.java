/*
 * Uploads battery percentage and signal strength through ProxyServer at most once every INTERVAL
 * minutes, keeping the last run time in a static field shared by all instances.
 */
package com.solrodor.hht5.service;

import android.content.Context;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.device.DeviceStatus;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.DeviceUtil;

import org.apache.log4j.Logger;

public class DeviceStatusUploadTask extends BackgroundTaskBase {
    public static final int  INTERVAL      = 20;
    private static long lastExecuteTime = 0;
    private Logger      log;

    public DeviceStatusUploadTask(final Context context) {
        super(context);
        log = Logger.getLogger(getClass());
    }

    @Override
    public void execute() {
        // The field starts at zero, so the first run always uploads. After a run at 10:00, a run
        // at 10:15 checks 9:55 and skips, while one at 10:21 checks 10:01 and uploads.
        if (Clock.now().minusMinutes(INTERVAL).getMillis() > lastExecuteTime) {
            log.debug("upload status of device");
            lastExecuteTime = Clock.now().getMillis();
            new ProxyServer().uploadDeviceStatus(new DeviceStatus(DeviceUtil.currentBatteryPercentage(), DeviceUtil
                    .signalStrength()));
        }
    }
}
