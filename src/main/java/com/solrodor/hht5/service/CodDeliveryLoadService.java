/*
 * Keeps one shared screen-on receiver registered on the application context while the service
 * exists. On each screen-on broadcast, if the cod delivery load feature is enabled, the receiver
 * runs PullCodDeliveryOrderTask. Registration happens in onCreate and removal in onDestroy, both
 * through the static receiver field.
 */
package com.solrodor.hht5.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.service.task.PullCodDeliveryOrderTask;
import com.solrodor.hht5.util.PropertyUtil;

public class CodDeliveryLoadService extends Service {
    public static final String                        ACTION   = "intent.action.screenOn";
    private static CodDeliveryLoadService.ScreenOnReceiver receiver = null;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenOnReceiver();
    }

    @Override
    public void onDestroy() {
        HHT5Application.getInstance().unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static void stopCodLoadService() {
        HHT5Application.getInstance().stopService(new Intent(CodDeliveryLoadService.ACTION));
    }

    /**
     * The receiver is registered on the application context, not on the service, so onDestroy
     * unregisters it through that same context.
     */
    public static void registerScreenOnReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        receiver = CodDeliveryLoadService.ScreenOnReceiver.getInstance();
        HHT5Application.getInstance().registerReceiver(receiver, filter);
    }

    /**
     * 监听屏幕开启时的通知，时间用于监听用户是否在使用手机
     * 
     */
    static class ScreenOnReceiver extends BroadcastReceiver {

        private static CodDeliveryLoadService.ScreenOnReceiver screenOnReceiver = new CodDeliveryLoadService.ScreenOnReceiver();

        private ScreenOnReceiver() {}

        public static CodDeliveryLoadService.ScreenOnReceiver getInstance() {
            return screenOnReceiver;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The feature flag is read on every broadcast, so a change takes effect at the next
            // screen-on without registering again.
            if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.cod.delivery.load.enabled")) {
                new PullCodDeliveryOrderTask().execute();
            }
        }
    }
}
