/*
 * Pulls orders from the server in batches. Each pass asks ProxyServer for orders, parses the JSON
 * reply into Order objects and gives them to a new OrderHandler. Passes repeat until the server
 * has nothing more or the request fails.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.Order;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;

import java.util.List;

public class PullOrderTask extends BackgroundTaskBase {
    public PullOrderTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        // The loop has no pass limit. It ends only on a FAILED request, a reply that is exactly
        // "[]", or a parsed list with no orders.
        while(true) {
            ProxyServer proxyServer = new ProxyServer();
            HttpResponseResult responseResult = proxyServer.loadOrder();
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                break;
            }
            String json = responseResult.getResponseResult();
            if (StringUtil.isEqual(json, "[]")) {
                break;
            }
            List<Order> orderList = JsonConverter.convertObjectListFromJson(json, new TypeToken<List<Order>>(){});
            if (orderList.isEmpty()) {
                break;
            }
            OrderHandler orderHandler = new OrderHandler(context);
            orderHandler.handleOrders(orderList);
        }
    }
}
