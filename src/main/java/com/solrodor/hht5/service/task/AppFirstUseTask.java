/*
 * Runs a fixed sequence of start-up steps. It syncs the update database, marks device info for
 * upload, purges old runtime and history rows and expires pending work, then caches whether the
 * login origin supports tiny-express collection. Unless the monkey build flag is on, it then picks
 * a download time for the staff star picture when the picture URL has changed. It also sets a
 * one-shot alarm for the stored time to start the picture download service.
 */
package com.solrodor.hht5.service.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.database.SyncUpdateDatabase;
import com.solrodor.hht5.domain.ScheduleTime;
import com.solrodor.hht5.domain.StaffStar;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.DownloadStaffStarPictureService;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;

public class AppFirstUseTask extends BackgroundTaskBase {

    private SyncUpdateDatabase updateDatabase;

    public AppFirstUseTask(Context context) {
        super(context);
        updateDatabase = new SyncUpdateDatabase(context);
    }

    @Override
    public void execute() {
        syncUpdateDatabase();
        Configuration.setNeedUploadDeviceInfo(true);
        clearLastThreeMonthsAgoData(context);
        boolean supportCollectTinyExpress = InfoDatabaseHelper.infoDatabaseHelper().isSupportCollectTinyExpress(Configuration.getLoginSessionOriginCode());
        Configuration.setSupportCollectTinyExpress(supportCollectTinyExpress);
        // Both staff star steps are skipped under the monkey build flag, so no picture alarm is
        // set there. When they run, the time must be chosen before the schedule reads it.
        if (!PropertyUtil.propertyUtil().isFeatureEnabled("monkey.build.enabled")) {
            makeStaffStarPictureDownloadTime();
            makeStaffStarPictureDownloadSchedule();
        }
    }


    private void syncUpdateDatabase() {
        updateDatabase.execute();
    }


    private void makeStaffStarPictureDownloadTime() {
        StaffStar staffStar = InfoDatabaseHelper.infoDatabaseHelper().loadStaffStar();
        // A new time is chosen only when a staff star exists and its picture URL differs from the
        // one already downloaded; otherwise the time stored by an earlier run stays in force.
        if (staffStar != StaffStar.EMPTY && !Configuration.getStaffStarDownloadedPictureUrl().equals(staffStar.getPicUrl())) {
            ScheduleTime scheduleTime = new ScheduleTime(context);
            Configuration.setStaffStarPictureDownloadTimeAt(scheduleTime.getTime());
        }
    }

    private void makeStaffStarPictureDownloadSchedule() {
        long staffStarDownloadTimeAt = Configuration.getStaffStarPictureDownloadTimeAt().getMillis();
        if (!hasExpired(staffStarDownloadTimeAt)) {
            Intent intent = new Intent("intent.action.ACTION_ONALARM", null, context, DownloadStaffStarPictureService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms use wall-clock time and do not wake a sleeping device; the service is
            // started once at that moment.
            alarmManager.set(AlarmManager.RTC, staffStarDownloadTimeAt, pendingIntent);
        }
    }

    /**
     * Strict comparison: with now at 5000 ms, a timestamp of 5000 is not expired and still gets an
     * alarm, while 4999 is expired.
     */
    private boolean hasExpired(long timestamp) {
        return Clock.now().getMillis() > timestamp;
    }

    public static void clearLastThreeMonthsAgoData(Context context) {
        RuntimeDatabaseHelper.runtimeDatabaseHelper().deleteLastThreeMonthsAgoData();
        HistoryDatabaseHelper.historyDatabaseHelper().deleteLastThreeMonthsAgoData();
        updatePendingAsExpired(context);
    }

    private static void updatePendingAsExpired(Context context) {
        // Pending shipments and deliveries are marked expired only when Configuration reports
        // expired data, and the clear date is recorded after that update.
        if (Configuration.hasExpiredData()) {
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updatePendingShipmentsAndDeliveriesAsExpired();
            Configuration.setLastClearDate(Clock.now());
        }
    }
}
