/*
 * Pushes stored delivery results to the server and marks each one the server accepts as successful
 * in the history database. execute reads the records and passes them to a static
 * BackgroundTaskHelper. Its doEvery uploads a single result, and its finish sends a broadcast so
 * the status bar can refresh the pending-upload count.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class UploadDeliveryResultTask extends BackgroundTaskBase {
    /**
     * All instances of this task share this one helper.
     */
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<DeliveryResult>() {
        public void doEvery(final DeliveryResult result) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult responseResult = proxyServer.uploadDeliveryResult(result);
            // Only SUCCEEDED updates the row. A failed upload leaves the record's stored status as
            // it was.
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                HistoryDatabaseHelper.historyDatabaseHelper().updateDeliveryStatusAsSuccess(result);
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public UploadDeliveryResultTask(Context context) {
        super(context);
    }

    public void execute() {
        List<DeliveryResult> results = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingDeliveryResult();
        helper.begin(results);
    }
}
