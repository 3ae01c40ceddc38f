package com.solrodor.hht5.personalinfo.notificationcenter;

/**
 * What the notification block shows: the newest message with its time, today's count of new
 * messages, and whether there is any message to open.
 */
public class NotificationCenterBlockItem {

    private int newCount;
    private String message;
    private boolean goToNotification;
    private String time;

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isGoToNotification() {
        return goToNotification;
    }

    public void setGoToNotification(boolean goToNotification) {
        this.goToNotification = goToNotification;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
