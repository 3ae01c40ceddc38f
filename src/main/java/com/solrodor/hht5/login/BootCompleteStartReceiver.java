/*
 * On device boot, opens the login screen as a launcher-style activity in a new task, but only on
 * devices that DeviceUtil identifies. Crash reporting is then enabled and configured after every
 * boot, whatever the device.
 */
package com.solrodor.hht5.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.util.ACRAUtil;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;

import org.apache.log4j.Logger;

public class BootCompleteStartReceiver extends BroadcastReceiver {
    private Logger log = Logger.getLogger(this.getClass());

    public BootCompleteStartReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (DeviceUtil.isHHT5Device()) {
                log.debug("start login when bootLoader");
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.setClass(context, LoginActivity.class);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // one from here.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
            // Runs outside the device check, so it also happens when no login screen is started.
            Configuration.setEnableACRAReport(true);
            ACRAUtil.initACRAConfig();
        }
    }
}
