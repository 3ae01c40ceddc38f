/*
 * Uploads pending second-tier feeder service records. Each stored SecondTierFeederServiceInfo is
 * copied into a SecondTierFeederService contract object, sent through ProxyServer, and marked
 * successful by id when the response reports success. execute loads PENDING records from the
 * history database and passes them to a static helper. The helper's finish callback broadcasts the
 * pending-upload count for the status bar.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.SecondTierFeederService;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.SecondTierFeederServiceInfo;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.util.PropertyUtil;

import java.util.List;

public class UploadFeederServiceTask extends BackgroundTaskBase {
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<SecondTierFeederServiceInfo>() {
        public void doEvery(final SecondTierFeederServiceInfo info) {
            ProxyServer proxyServer = new ProxyServer();
            SecondTierFeederService service = new SecondTierFeederService();
            // The stored record type is not sent directly. Its attributes are copied onto a new
            // contract object before upload.
            PropertyUtil.copyObjectAttribute(info, service, SecondTierFeederService.class);
            HttpResponseResult responseResult = proxyServer.uploadOrderSecondTierFeeder(service);
            // Unlike the other upload tasks, this one reads success through isSuccess rather than
            // by comparing the result type.
            if (responseResult.isSuccess()) {
                HistoryDatabaseHelper.historyDatabaseHelper().updateSecondTierFeederServiceAsSuccess(info.getId());
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public UploadFeederServiceTask(Context context) {
        super(context);
    }

    public void execute() {
        List<SecondTierFeederServiceInfo> infoList = HistoryDatabaseHelper.historyDatabaseHelper().loadSecondTierFeederServiceByStatus(UploadStatus.PENDING);
        helper.begin(infoList);
    }
}
