/*
 * Loads a Grownup from the proxy server on a background thread. On the main thread it then
 * initialises the object, saves it to Configuration with the current time as its download time,
 * and passes it to the listener.
 */
package com.solrodor.hht5.service.task;

import android.os.AsyncTask;

import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

public class GrownupTask extends AsyncTask<Void, Void, Grownup> {

    private final ProxyServer proxyServer = new ProxyServer();

    private OnLoadListener onLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The listener must be set before execute, since it is called at both start and finish.
        onLoadListener.onLoadStart();
    }

    @Override
    protected Grownup doInBackground(Void... voids) {
        return proxyServer.loadGrownup();
    }

    @Override
    protected void onPostExecute(Grownup grownup) {
        grownup.init();
        Configuration.saveObject(grownup);
        Configuration.setGrownupDownloadTime(Clock.now());
        onLoadListener.onLoadFinish(grownup);
    }

    public interface OnLoadListener {
        void onLoadFinish(Grownup grownup);
        void onLoadStart();
    }
}
