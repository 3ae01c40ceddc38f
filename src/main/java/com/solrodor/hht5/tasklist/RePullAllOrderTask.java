/*
 * Re-pulls all orders in the background, with a status-bar broadcast before the work starts and
 * another after doInBackground returns. The work first starts a PullOrderTask for new orders. It
 * then fetches the remaining orders from the proxy server in this thread and passes non-empty JSON
 * to an OrderHandler in all-pull mode.
 */
package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.os.AsyncTask;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.service.task.OrderHandler;
import com.solrodor.hht5.service.task.PullOrderTask;
import com.solrodor.hht5.util.StringUtil;

public class RePullAllOrderTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    /**
     * Passed to OrderHandler as its all-pull flag.
     */
    public static final boolean IS_ALL_PULL = true;

    public RePullAllOrderTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        StatusBarBroadcastReceiver.sendBroadcastForDisplayRePullingOrder(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        pullNewOrders();
        pullNonNewOrders();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        StatusBarBroadcastReceiver.sendBroadcastForDisplayPullOrderDone(context);
    }

    private void pullNewOrders() {
        new PullOrderTask(this.context).execute();
    }

    private void pullNonNewOrders() {
        ProxyServer proxyServer = new ProxyServer();
        HttpResponseResult result = proxyServer.rePullOrder();
        // Any result type other than FAILED counts as usable. A body of exactly "[]" means there
        // is nothing to handle.
        if (result.getResultType() != ResponseResult.ResponseResultType.FAILED) {
            String json = result.getResponseResult();
            if (!StringUtil.isEqual(json, "[]")) {
                new OrderHandler(context, IS_ALL_PULL).handleOrderWithJson(json);
            }
        }
    }
}
