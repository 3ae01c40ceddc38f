/*
 * Updates status bar notifications from broadcasts of one refresh action, choosing the work by a
 * StatusBarNotifyType extra. The static send methods build those broadcasts. An internal message
 * carries its text, while the pending-count and re-pull types carry only the type. Two static
 * methods skip the broadcast and cancel a notification directly.
 */
package com.solrodor.hht5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.util.NotificationHelper;

public class StatusBarBroadcastReceiver extends BroadcastReceiver {
    public static final String              ACTION_REFRESH_STATUS_BAR = "action.refresh.status.bar";
    public static final String              KEY_TYPE_STATUS_BROADCAST = "status_broadcast_type";
    public static final String              KEY_VALUE_BUSINESS        = "value";

    public static enum StatusBarNotifyType {
        INTERNAL_MESSAGE, PENDING_COUNT_CHANGED, RE_PULLING_ORDER_TIP
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The enum travels as a serializable extra. A missing type, or one that matches none of
        // the branches below, does nothing.
        final StatusBarNotifyType statusBarNotifyType = (StatusBarNotifyType) intent.getExtras().get(
                KEY_TYPE_STATUS_BROADCAST);

        if (statusBarNotifyType == StatusBarNotifyType.INTERNAL_MESSAGE) {
            final String internalMessage = (String) intent.getExtras().get(KEY_VALUE_BUSINESS);
            NotificationHelper.sendInternalMessageNotification(context, internalMessage);
        } else if (statusBarNotifyType == StatusBarNotifyType.PENDING_COUNT_CHANGED) {
            // The count is read from the history database when the broadcast is received, not sent
            // with it, so several quick broadcasts all show the latest count.
            final int pendingCount = HistoryDatabaseHelper.historyDatabaseHelper().countPendingUpload();
            // Zero pending uploads removes the notification instead of showing a count of 0.
            if (pendingCount > 0) {
                NotificationHelper
                        .sendPendingCountChangedNotification(HHT5Application.getInstance(), pendingCount);
            } else {
                NotificationHelper.cancelPendingCountNotification(HHT5Application.getInstance());
            }
        } else if (statusBarNotifyType == StatusBarNotifyType.RE_PULLING_ORDER_TIP) {
            // The tip text comes from a string resource, so its wording is set there.
            NotificationHelper.sendRePullOrderNotification(context, context.getString(R.string.re_pulling_all_orders));
        }
    }

    public static void sendBroadcastForUploadPendingCount(final Context context) {
        final Intent intent = new Intent();
        intent.setAction(StatusBarBroadcastReceiver.ACTION_REFRESH_STATUS_BAR);
        intent.putExtra(StatusBarBroadcastReceiver.KEY_TYPE_STATUS_BROADCAST,
                StatusBarNotifyType.PENDING_COUNT_CHANGED);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastForDisplayInternalMessage(final Context context,
            final InternalMessage internalMessage) {
        final Intent intent = new Intent();
        intent.setAction(StatusBarBroadcastReceiver.ACTION_REFRESH_STATUS_BAR);
        intent.putExtra(StatusBarBroadcastReceiver.KEY_TYPE_STATUS_BROADCAST, StatusBarNotifyType.INTERNAL_MESSAGE);
        // Only the message text is put in the intent, not the InternalMessage object.
        intent.putExtra(StatusBarBroadcastReceiver.KEY_VALUE_BUSINESS, internalMessage.getMessage());
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastForDisplayRePullingOrder(final Context context) {
        final Intent intent = new Intent();
        intent.setAction(StatusBarBroadcastReceiver.ACTION_REFRESH_STATUS_BAR);
        intent.putExtra(StatusBarBroadcastReceiver.KEY_TYPE_STATUS_BROADCAST, StatusBarNotifyType.RE_PULLING_ORDER_TIP);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastForDisplayPullOrderDone(final Context context) {
        // No broadcast is sent here; the re-pull notification is cancelled at once, on the calling
        // thread.
        NotificationHelper.cancelRePullOrderNotification(context);
    }

    public static void cancelInternalMessageNotification(final Context context) {
        NotificationHelper.cancelInternalMessageNotification(context);
    }
}
