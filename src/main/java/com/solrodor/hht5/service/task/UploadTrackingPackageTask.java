/*
 * Uploads pending tracking packages and updates the stored status of each one the server accepts.
 * Each TrackingPackage is converted into an UploadTrackingPackage before sending, so the stored
 * object and the sent object are separate types. execute loads the pending packages from the
 * history database and hands them to a static helper. The helper's finish callback broadcasts the
 * pending-upload count for the status bar.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.TrackingPackage;
import com.solrodor.hht5.domain.UploadTrackingPackage;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class UploadTrackingPackageTask extends BackgroundTaskBase {
    /**
     * The field is static, so all instances share this helper.
     */
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<TrackingPackage>() {
        public void doEvery(final TrackingPackage trackingPackage) {
            ProxyServer proxyServer = new ProxyServer();
            UploadTrackingPackage uploadTrackingPackage = trackingPackage.toUploadTrackingPackage();
            HttpResponseResult responseResult = proxyServer.uploadTrackingPackage(uploadTrackingPackage);
            // Only a SUCCEEDED response updates the status. On failure the package's stored status
            // is left as it was.
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                HistoryDatabaseHelper.historyDatabaseHelper().updateTrackingPackageStatus(trackingPackage);
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public UploadTrackingPackageTask(Context context) {
        super(context);
    }

    public void execute() {
        List<TrackingPackage> trackingPackages = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingTrackingPackage();
        helper.begin(trackingPackages);
    }
}
