/*
 * Keeps one process-wide push notification connection and keeps it registered. The constructor
 * reads the server address, creates the message controller and builds the connection with a
 * disconnect listener and a message listener. connect registers once and sets isRegistered. A
 * disconnect clears the flag and reconnects right away, and startTimer also retries every minute
 * while unregistered and online. Incoming messages go through an AsyncTask to the controller.
 * stopTimer cancels the timer, disconnects and clears the singleton, so the next access builds a
 * fresh manager.
 */
package com.solrodor.hht5.pn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.solrodor.hht5.connectivity.DataServer;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.pn.PNConn;
import com.solrodor.pn.domain.PNClientId;
import com.solrodor.pn.domain.PNConfig;
import com.solrodor.pn.listener.PNDisconnectListener;
import com.solrodor.pn.listener.PNMsgListener;
import com.solrodor.pn.protocol.PNClientInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class PushNotificationManager {
    public static final Logger L = Logger.getLogger(PushNotificationManager.class);
    /**
     * Retry period in milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static final int PN_RECONNECT_INTERVAL = 60 * 1000;
    private static PushNotificationManager instance;

    private final PushMessageController pushMessageController;
    private PNConn pnConnection;
    private boolean isRegistered;
    private Timer registerTimer;
    private Context context;

    /**
     * Lazy singleton; the context from the first call is kept, and later contexts are ignored
     * until disconnect clears the instance.
     */
    public static PushNotificationManager pushNotificationManager(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    private PushNotificationManager(Context context) {
        this.context = context;
        DataServer.ServerAddress pnServerAddress = PropertyUtil.propertyUtil().getPnServerAddress();
        pushMessageController = new PushMessageController(context);
        initPNConnection(pnServerAddress);
    }

    /**
     * Synchronized together with the flag check, so the timer thread and the disconnect callback
     * cannot register twice: a second caller waits, then sees isRegistered already true.
     */
    public synchronized void connect() {
        try {
            if (!isRegistered) {
                pnConnection.connect(getPnClientId(), Configuration.getPnToken(), new PNClientInfo(DeviceUtil.getIp(), getConnectivityName()));
                L.debug("pn server register successful");
                isRegistered = true;
            }
        } catch (Exception ex) {
            // Any failure leaves the flag false, so the next timer tick tries again.
            isRegistered = false;
            if (ex != null) {
                L.debug("pn server register failure-->" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    private void disconnect() {
        pnConnection.disconnect();
        isRegistered = false;
        // Clearing the singleton makes the next pushNotificationManager call build a new
        // connection from current settings.
        instance = null;
    }

    private void initPNConnection(DataServer.ServerAddress pnServerAddress) {
        PNDisconnectListener pnDisconnectListener = new PNDisconnectListener() {
            @Override
            public void callback() {
                L.info("pn server disconnect " + isRegistered);
                isRegistered = false;
                // Reconnects at once; if this attempt fails, the periodic timer, when running,
                // keeps retrying.
                connect();
            }
        };

        PNMsgListener pnMsgListener = new PNMsgListener() {
            @Override
            public void callback(String msg) {
                L.debug(msg);
                L.debug("Pn message Thread Name:" + Thread.currentThread().getName());
                // Handing the payload to an AsyncTask runs the controller's JSON parsing, database
                // write and broadcast in the background, not on the listener's thread.
                new MessageCallbackAsync().execute(msg);
            }
        };

        PNConfig config = PNConfig.config(pnServerAddress.ipAddress, pnServerAddress.port,
                Environment.getExternalStorageDirectory().getAbsolutePath());
        pnConnection = new PNConn(config, pnDisconnectListener, pnMsgListener);
    }

    private PNClientId getPnClientId() {
        // The client is identified by the logged-in session account combined with the configured
        // app id.
        return new PNClientId.Builder().userId(Configuration.getLogInSessionAccountID()).
                buildWithAppId(PropertyUtil.propertyUtil().getAppId());
    }

    private String getConnectivityName() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Empty string when no network is active.
        return (networkInfo == null) ? "" : networkInfo.getTypeName();
    }


    public boolean isUnregister() {
        return !isRegistered;
    }


    public synchronized void startTimer() {
        if (registerTimer == null) {
            registerTimer = new Timer();
            // Initial delay 0, so the first check runs immediately, then every
            // PN_RECONNECT_INTERVAL. Each tick goes through the singleton accessor rather than
            // this instance.
            registerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (pushNotificationManager(context).isUnregister() && DeviceUtil.networkConnected()) {
                        pushNotificationManager(context).connect();
                    }
                }
            }, 0, PN_RECONNECT_INTERVAL);
        }
    }

    public synchronized void stopTimer() {
        if (registerTimer != null) {
            registerTimer.cancel();
            registerTimer = null;
        }
        // Disconnects even if the timer was never started.
        disconnect();
    }

    /**
     * Lets callers set the registration flag directly, which controls whether connect and the
     * timer try to register again.
     */
    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    private class MessageCallbackAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            pushMessageController.handle(params[0]);
            return null;
        }
    }
}
