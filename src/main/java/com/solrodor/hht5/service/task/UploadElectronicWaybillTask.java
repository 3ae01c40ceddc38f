/*
 * Uploads electronic waybills whose stored upload status is PENDING and marks each one the server
 * accepts as successful by its id. execute queries the history database for these waybills and
 * hands the list to a static helper. doEvery handles one waybill, and finish, after calling the
 * base finish, broadcasts the pending-upload count to the status bar receiver.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class UploadElectronicWaybillTask extends BackgroundTaskBase {
    /**
     * The field is static, so every instance shares one helper.
     */
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<ElectronicWaybill>() {
        public void doEvery(ElectronicWaybill eWaybill) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult responseResult = proxyServer.uploadElectricWaybill(eWaybill);
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                // The waybill is marked by id only. A response other than SUCCEEDED leaves it
                // PENDING.
                HistoryDatabaseHelper.historyDatabaseHelper().updateElectricWaybillStatusAsSuccess(eWaybill.getId());
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public UploadElectronicWaybillTask(Context context) {
        super(context);
    }

    public void execute() {
        List<ElectronicWaybill> eWaybills = HistoryDatabaseHelper.historyDatabaseHelper().loadElectricWaybillsByUploadStatus(UploadStatus.PENDING);
        helper.begin(eWaybills);
    }
}
