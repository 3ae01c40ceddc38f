/*
 * A high-priority background task that performs a remote login when the application is not already
 * logged in. When the login does not succeed, it shows the failure message in a long Toast.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.domain.login.LoginResult;
import com.solrodor.hht5.login.LoginManager;
import com.solrodor.hht5.service.BackgroundTaskBase;
import com.solrodor.hht5.service.BackgroundTaskPriority;
import com.solrodor.hht5.util.Configuration;

public class LoginTask extends BackgroundTaskBase {

    /**
     * Handler() binds to the Looper of the thread that constructs the task, so the Toast is posted
     * to that thread's message queue instead of being shown from execute directly.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();

        }
    };

    public LoginTask(Context context) {
        super(context);
        priority = BackgroundTaskPriority.HIGH_PRIORITY;
    }

    @Override
    public void execute() {
        if (HHT5Application.getInstance().isRemoteLoggedIn()) {
            Log.d("login", "user has login. current user:" + Configuration.getLogInSessionAccountID());
        } else {
            Log.d("login", "user try login in.");
            LoginResult loginResult = getLoginManager().remoteLogin();
            if (!loginResult.isSuccessful()) {
                Message msg = new Message();
                msg.obj = loginResult.getMessage(context);
                handle.sendMessage(msg);
            }
        }
    }

    /**
     * Builds a new LoginManager with a fresh ProxyServer on every call; protected, so a subclass
     * may supply another.
     */
    protected LoginManager getLoginManager() {
        return new LoginManager(context, new ProxyServer());
    }

}
