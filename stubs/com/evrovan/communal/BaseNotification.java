// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.usb.util.NotifyHelper;

/**
 * Shows a connection's state while it runs: starts the connection, shows it connecting, then
 * connected once it has started, and removes the notice when the connection ends
 */
public abstract class BaseNotification extends Thread {

    protected Context context;
    protected BaseConnection connection;
    protected NotifyHelper notifyHelper;

    protected int connectingId;
    protected int connectedId;
    protected int connectingIcon;
    protected int connectedIcon;
    protected String connectingTitle;
    protected String connectedTitle;
    protected String contentText;

    public BaseNotification(Context context, BaseConnection connection) {
        this.context = context;
        this.connection = connection;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fills the ids, icons and texts
     */
    protected abstract void initResources();

    public abstract void showConnecting();

    public abstract void showConnected();

    /**
     * Status bar style: the icon with a ticker
     */
    protected void showStatusBar(String title, String text, int icon, boolean ongoing, int id) {
        notifyHelper.show(id, notifyHelper.builder(icon, ongoing).setTicker(title + " " + text));
    }

    /**
     * Notification style: the icon with title and text
     */
    protected void showNotification(String title, String text, int icon, boolean ongoing, int id) {
        notifyHelper.show(id, notifyHelper.builder(icon, ongoing).setContentTitle(title).setContentText(text));
    }

    @Override
    public void run() {
        initResources();
        showConnecting();
        connection.start();
        try {
            while (connection.isAlive() && !connection.isStarted()) {
                sleep(100);
            }
            if (connection.isStarted()) {
                showConnected();
            }
            connection.join();
        } catch (InterruptedException ignored) {
            // cleaned up: the notice goes
        }
        notifyHelper.cancel();
    }
}
