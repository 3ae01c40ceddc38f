/*
 * Uploads stored shipment results to the server one at a time and marks each accepted one as
 * successful in the history database. It then broadcasts an updated pending-upload count for the
 * status bar. execute loads the list and hands it to a shared helper, whose doEvery and finish
 * callbacks do the work.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class ResultUploadTask extends BackgroundTaskBase {
    /**
     * The field is static, so one helper instance serves every ResultUploadTask object.
     */
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<ShipmentResult>() {
        public void doEvery(final ShipmentResult result) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult responseResult = proxyServer.uploadShipmentResult(result);
            // Any result type other than SUCCEEDED leaves the stored status unchanged.
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                HistoryDatabaseHelper.historyDatabaseHelper().updateShipmentResultStatusSuccess(result);
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public ResultUploadTask(Context context) {
        super(context);
    }

    public void execute() {
        List<ShipmentResult> results = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingShipmentResultAsc();
        helper.begin(results);
    }
}
