/*
 * A high-priority task that does nothing without a network connection. When connected but not
 * remotely logged in, it submits only a LoginTask. Once logged in, it submits the acknowledgement
 * retry, result, delivery, device, tracking, invoice, waybill and feeder upload tasks, plus the
 * convenience delivery exchange and, when due, the order pull.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;
import android.util.Log;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.delivery.ConvenienceDeliveryExchangeAsyncTask;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskPriority;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.DeviceStatusUploadTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.PropertyUtil;

public class MinutelyTask extends BackgroundTaskBase {

    public MinutelyTask(Context context) {
        super(context);
        priority = BackgroundTaskPriority.HIGH_PRIORITY;
    }

    @Override
    public void execute() {
        if (DeviceUtil.networkConnected()) {
            if (!HHT5Application.getInstance().isRemoteLoggedIn()) {
                Log.d("login", "not logged in");
                // Login is submitted alone; the upload tasks wait for a later run that finds the
                // app logged in.
                BackgroundTaskService.submitTask(LoginTask.class);
            } else {
                BackgroundTaskService.submitTask(OrderIdentifierTask.class);
                BackgroundTaskService.submitTask(ResultUploadTask.class);
                // pull orders every five minutes unless pulling is enabled for every run
                if (isNeedPullOrder() || Clock.now().getMinuteOfHour() % 5 == 0) {
                    // With the feature flag off, a run at minute 35 of the hour submits the pull
                    // (35 % 5 is 0) and a run at minute 36 does not; with the flag on, every run
                    // submits it.
                    BackgroundTaskService.submitTask(PullOrderTask.class);
                }
                BackgroundTaskService.submitTask(UploadDeliveryResultTask.class);
                BackgroundTaskService.submitTask(UploadDeviceInfoTask.class);
                BackgroundTaskService.submitTask(UploadTrackingPackageTask.class);
                BackgroundTaskService.submitTask(UploadInvoiceRecordTask.class);
                BackgroundTaskService.submitTask(ConvenienceDeliveryExchangeAsyncTask.class);
                BackgroundTaskService.submitTask(DeviceStatusUploadTask.class);
                BackgroundTaskService.submitTask(UploadElectronicWaybillTask.class);
                BackgroundTaskService.submitTask(UploadFeederServiceTask.class);
            }
        }
    }

    private boolean isNeedPullOrder() {
        return PropertyUtil.propertyUtil().isFeatureEnabled("feature.pull.enabled");
    }

}
