// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evrovan.communal.BaseNotification;

/**
 * Posts a notification's states, one at a time
 */
public class NotifyHelper {

    private final Context context;
    private final NotificationManager manager;
    /**
     * Id of the state shown, -1 for none
     */
    private int shownId = -1;

    public NotifyHelper(BaseNotification notification) {
        context = notification.getContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification.Builder builder(int icon, boolean ongoing) {
        return new Notification.Builder(context).setSmallIcon(icon).setOngoing(ongoing);
    }

    /**
     * Shows a state in place of the one shown before
     */
    public synchronized void show(int id, Notification.Builder builder) {
        if (shownId != -1 && shownId != id) {
            manager.cancel(shownId);
        }
        manager.notify(id, builder.build());
        shownId = id;
    }

    public synchronized void cancel() {
        if (shownId != -1) {
            manager.cancel(shownId);
            shownId = -1;
        }
    }
}
