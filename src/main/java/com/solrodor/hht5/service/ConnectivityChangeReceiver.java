/*
 * Tracks network changes through one shared receiver instance registered for the connectivity
 * change action. When a network becomes connected and push notifications are enabled, it
 * reconnects the push manager on a new thread if that manager reports itself unregistered. When no
 * network is active or connecting, it marks the application as not remotely logged in and, with
 * push enabled, marks the push manager as unregistered. register and unRegister both go through
 * getConnectivityChangeReceiver, so they reach the same object.
 */
package com.solrodor.hht5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.pn.PushNotificationManager;
import com.solrodor.hht5.util.PropertyUtil;

import org.apache.log4j.Logger;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final String                  ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private static ConnectivityChangeReceiver         connectivityChangeReceiver;
    public static final Logger                        L                          = Logger.getLogger(ConnectivityChangeReceiver.class);

    public static ConnectivityChangeReceiver getConnectivityChangeReceiver() {
        if (connectivityChangeReceiver == null) {
            connectivityChangeReceiver = new ConnectivityChangeReceiver();
        }
        return connectivityChangeReceiver;
    }

    public static void register(final Context context) {
        context.registerReceiver(ConnectivityChangeReceiver.getConnectivityChangeReceiver(), new IntentFilter(
                ConnectivityChangeReceiver.ACTION_CONNECTIVITY_CHANGE));
    }

    public static void unRegister(final Context context) {
        // Unregistering a receiver that is not registered throws, and every exception here is
        // ignored, so a second call, or a call before register, does no harm.
        try {
            context.unregisterReceiver(ConnectivityChangeReceiver.getConnectivityChangeReceiver());
        } catch (final Exception e) {

        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting enters this branch but does nothing until a later
        // broadcast reports it connected. Only a null or fully disconnected network resets the
        // login and push state.
        if (((actNetInfo != null) && actNetInfo.isConnectedOrConnecting())) {
            if (actNetInfo.isConnected()) {
                ConnectivityChangeReceiver.L.debug("ConnectivityChangeReceiver network connected");
                if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.pn.enabled")) {
                    // The connect runs on its own thread because onReceive is called on the main
                    // thread.
                    final Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (PushNotificationManager.pushNotificationManager(context).isUnregister()) {
                                PushNotificationManager.pushNotificationManager(context).connect();
                            }

                        }
                    });
                    t.start();
                }
            }
        } else {
            ConnectivityChangeReceiver.L.debug("ConnectivityChangeReceiver network disconnected");
            final HHT5Application app = HHT5Application.getInstance();

            app.setRemoteLoggedIn(false);

            if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.pn.enabled")) {
                PushNotificationManager.pushNotificationManager(context).setRegistered(false);
            }
        }
    }
}
