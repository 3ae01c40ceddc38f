/*
 * Downloads cash-on-delivery orders in the background and stores them through CodDeliveryHandler.
 * It then confirms the accepted ids back to the server and broadcasts action.cod_download when at
 * least one was accepted.
 */
package com.solrodor.hht5.service.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;

import java.util.Set;

public class PullCodDeliveryOrderTask extends AsyncTask {

    private final ProxyServer proxyServer = new ProxyServer();

    @Override
    protected Object doInBackground(Object[] objects) {
        // Stays null when the load does not succeed, which onPostExecute treats like zero: three
        // accepted ids trigger the broadcast, while none or a failed load do not.
        Integer successfulCount = null;
        HttpResponseResult responseResult = proxyServer.loadCodDeliveries();
        if(responseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED) {
            String response = responseResult.getResponseResult();
            Set<String> successIds = new CodDeliveryHandler().handleCodOrder(response);
            proxyServer.confirmCodDeliveries(successIds);
            successfulCount = successIds.size();
        }
        return successfulCount;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if(response != null && ((Integer)response > 0)) {
            HHT5Application.getInstance().sendBroadcast(new Intent("action.cod_download"));
        }
    }
}
