/*
 * On each start, downloads the picture whose address is stored in the staff star record, through
 * the proxy server, and saves it as sfstar.jpg. When the download completes, the source address is
 * recorded in Configuration.
 */
package com.solrodor.hht5.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.service.task.DownloadFileTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;

public class DownloadStaffStarPictureService extends Service {
    public static final String ACTION_ONALARM = "intent.action.ACTION_ONALARM";

    public static String constructUrl(final String pictureUrl) {
        final String proxyServer = "http://" + PropertyUtil.propertyUtil().getProxyServerAddress();
        final String path = "/gwproxy/sfStar/download";
        // Uri.encode escapes the whole address, slashes included, so it travels as a single query
        // value; a picUrl of "a b/c.jpg" becomes "a%20b%2Fc.jpg".
        final String query = "?picUrl=" + Uri.encode(pictureUrl);
        return proxyServer + path + query;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String pictureUrl = InfoDatabaseHelper.infoDatabaseHelper().loadStaffStar().getPicUrl();
        final DownloadFileTask downloadFileTask = getDownloadFileTask(constructUrl(pictureUrl));
        downloadFileTask.setDownloadListener(new DownloadFileTask.DownloadListener() {
            @Override
            public void onDownloadCompleted(final String filePath) {
                // The value recorded is the original picUrl, not the proxy URL built from it.
                Configuration.setStaffStarDownloadedPictureUrl(pictureUrl);
            }
        });
        downloadFileTask.execute();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Protected so that a subclass can supply a different task for the built URL.
     */
    protected DownloadFileTask getDownloadFileTask(final String url) {
        return new DownloadFileTask(getApplicationContext(), url, "sfstar.jpg");
    }
}
