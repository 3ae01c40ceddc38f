/*
 * Retries acknowledgements that OrderHandler stored after a failed send. It loads every saved
 * order identifier from the history database and hands them to a shared static helper.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskHelper;

public class OrderIdentifierTask extends BackgroundTaskBase {

    private static final BackgroundTaskHelper helper = new BackgroundTaskHelper<OrderIdentifier>() {
        @Override
        public void doEvery(OrderIdentifier orderIdentifier) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult httpResponseResult = proxyServer.responseOrderIdentifier(orderIdentifier);
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
                HistoryDatabaseHelper.historyDatabaseHelper().deleteOrderIdentifier(orderIdentifier.getOrderId());
            }
        }
    };

    public OrderIdentifierTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        helper.begin(HistoryDatabaseHelper.historyDatabaseHelper().loadAllOrderIdentifier());
    }
}
