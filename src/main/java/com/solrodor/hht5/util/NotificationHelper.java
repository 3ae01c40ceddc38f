/*
 * Posts and cancels three kinds of status-bar notification, each under its own fixed id so that a
 * new post replaces the earlier one of that kind. The pending-count notification cannot be cleared
 * by the user and opens MainTabActivity. Internal-message and re-pull-order notifications show the
 * given text and open PersonalInfoCenterActivity. cancelAllNotification removes all three.
 */
package com.solrodor.hht5.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.R;
import com.solrodor.hht5.personalinfo.PersonalInfoCenterActivity;
import com.solrodor.hht5.view.MainTabActivity;

public class NotificationHelper {
    /**
     * Distinct ids keep each kind from replacing or cancelling the others.
     */
    private static final int ID_PENDING_COUNT = 1;
    private static final int ID_INTERNAL_MESSAGE = 2;
    private static final int ID_RE_PULL_ORDER = 3;

    /**
     * Posting again under the same id updates the shown count in place.
     */
    public static void sendPendingCountChangedNotification(Context context, int count) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, count);
        notificationManager.notify(ID_PENDING_COUNT, notification);
    }

    public static void cancelPendingCountNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID_PENDING_COUNT);
    }

    public static void sendInternalMessageNotification(Context context, String message) {
        sendNotification(context, message, ID_INTERNAL_MESSAGE);
    }

    public static void cancelInternalMessageNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID_INTERNAL_MESSAGE);
    }

    public static void sendRePullOrderNotification(Context context, String message) {
        sendNotification(context, message, ID_RE_PULL_ORDER);
    }

    public static void cancelRePullOrderNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID_RE_PULL_ORDER);
    }

    /**
     * Uses the given text as both ticker and body under the notification-center title; tapping it
     * opens PersonalInfoCenterActivity.
     */
    private static void sendNotification(Context context, String message, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.tickerText = message;
        notification.icon = R.drawable.ic_status_bar_true;
        notification.setLatestEventInfo(context, context.getString(R.string.notification_center),
                notification.tickerText, getPendingIntent(context, PersonalInfoCenterActivity.class));

        notificationManager.notify(id, notification);
    }

    private static Notification getNotification(Context context, int count) {
        Notification notification = new Notification();
        String title = context.getString(R.string.project_name);
        // FLAG_NO_CLEAR keeps it through a clear-all, so it stays until cancelled by its id.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // The same formatted count text serves as both ticker and body, e.g. the template filled
        // with a count of 3.
        notification.tickerText = StringUtil.formatTemplateString(context, R.string.notification_message_part_one, count);
        notification.icon = R.drawable.ic_status_bar_true;
        notification.setLatestEventInfo(context, title,
                StringUtil.formatTemplateString(context, R.string.notification_message_part_one, count),
                getPendingIntent(context, MainTabActivity.class));

        return notification;
    }

    /**
     * Builds a launcher-style MAIN intent for the given activity class.
     * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED lets the system reset the task when the app is brought
     * forward from the notification.
     */
    private static PendingIntent getPendingIntent(Context context, Class<? extends Activity> activityToStartClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, activityToStartClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }


    public static void cancelAllNotification(Context context) {
        cancelInternalMessageNotification(context);
        cancelPendingCountNotification(context);
        cancelRePullOrderNotification(context);
    }
}
