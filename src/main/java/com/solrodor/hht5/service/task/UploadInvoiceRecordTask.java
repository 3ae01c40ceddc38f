/*
 * Uploads invoice records that the history database reports as not yet uploaded, marking each one
 * the server accepts as uploaded. execute passes the loaded list to a static BackgroundTaskHelper.
 * Its doEvery sends a single record through ProxyServer, and its finish calls the base finish and
 * then broadcasts the pending-upload count so the status bar reflects what is left.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class UploadInvoiceRecordTask extends BackgroundTaskBase {
    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<InvoiceRecord>() {
        public void doEvery(InvoiceRecord invoiceRecord) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult responseResult = proxyServer.uploadInvoiceRecord(invoiceRecord);
            // Any result other than SUCCEEDED leaves the record unflagged, so it stays in the set
            // that execute loads.
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                HistoryDatabaseHelper.historyDatabaseHelper().updateInvoiceRecordStatusAsUploaded(invoiceRecord);
            }
        }

        @Override
        public void finish(int taskCount) {
            super.finish(taskCount);
            StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
        }
    };

    public UploadInvoiceRecordTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        List<InvoiceRecord> invoiceRecordList =
                HistoryDatabaseHelper.historyDatabaseHelper().loadInvoiceRecordsByUploadStatus(false);
        helper.begin(invoiceRecordList);
    }
}
