/*
 * Background job that uploads locally saved convenience deliveries that are still pending, sending
 * one request per record. It marks each record as uploaded only when the server reports success,
 * then broadcasts the new pending count for the status bar.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;

import java.util.List;

public class ConvenienceDeliveryExchangeAsyncTask extends BackgroundTaskBase {

    public ConvenienceDeliveryExchangeAsyncTask(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void execute() {
        List<ConvenienceDelivery> convenienceDeliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadPendingUploadConvenienceDeliveries();
        if (convenienceDeliveries.isEmpty()) {
            // With nothing pending, it returns before creating a ProxyServer or sending the count
            // broadcast.
            return;
        }
        ProxyServer proxyServer = new ProxyServer();
        for (ConvenienceDelivery convenienceDelivery : convenienceDeliveries) {
            HttpResponseResult httpResponseResult = proxyServer.exchangeConvenienceDelivery(convenienceDelivery);

            // Any other result leaves the record unmarked, so it is still pending on a later run.
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                RuntimeDatabaseHelper.runtimeDatabaseHelper().updateConvenienceDeliveryUploaded(convenienceDelivery);
            }
        }
        StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(context);
    }
}
