/*
 * Application entry point. On process start it publishes itself as a static singleton, copies a
 * bundled services database to external storage, installs a crash handler, sets up crash
 * reporting, tracks GSM signal strength and configures file logging. It also holds an in-memory
 * remote login flag and a logout routine that clears that flag and stops the timers, services and
 * notifications tied to a session. The crash handler reaches logout through getInstance, so the
 * singleton must be set before that handler is installed.
 */
package com.solrodor.hht5;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrodor.hht5.pn.PushNotificationManager;
import com.solrodor.hht5.service.CodDeliveryLoadService;
import com.solrodor.hht5.service.ConnectivityChangeReceiver;
import com.solrodor.hht5.service.TimerTask;
import com.solrodor.hht5.util.ACRAUtil;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.IOUtil;
import com.solrodor.hht5.util.NotificationHelper;
import com.solrodor.hht5.util.PropertyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA crash reports are shown as a toast and carry only the listed fields, including shared
 * preferences, custom data, stack trace and logcat. Reports are sent even in development mode.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text,
        formKey = "",
        sendReportsInDevMode = true,
        forceCloseDialogAfterToast = true,
        customReportContent = {
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.DISPLAY,
                ReportField.SHARED_PREFERENCES,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT
        },
        mailTo = "crash.reports@mail.example"
)
public class HHT5Application extends Application {

    // Set in onCreate and null before it, so any caller of getInstance that runs earlier gets
    // null.
    private static HHT5Application application;
    // Kept only in memory, so it starts false in each new process.
    private boolean isLoggedIn;


    public static HHT5Application getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(HHT5Application.class.getSimpleName(), "oncreate");
        // Assigned first because later steps, and the uncaught exception handler's call to logout,
        // reach the application through getInstance.
        application = this;
        createDB();
        initUncaughtExceptionHandler();
        // ACRA.init runs only when the app is marked debuggable, while initACRAConfig below runs
        // in every case.
        if (isDebuggable()) {
            ACRA.init(this);
        }
        ACRAUtil.initACRAConfig();
        listenSignalStrengthChanged();

        //初始化log4j
        ConfigureLog4j.configure();
    }

    // Copies the raw services resource to services.db on external storage only when no such file
    // exists, so an existing file is never replaced. Any failure is swallowed. A copy that stops
    // partway deletes the partial file, so a later launch copies it again.
    private void createDB() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "services.db");
            if (!file.exists()) {
                file.createNewFile();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                boolean copied = false;
                try {
                    inputStream = getResources().openRawResource(R.raw.services);
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[8 * 1024];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    // Closed here, before copied is set, so a write error that surfaces on close
                    // counts as a failed copy and the file is deleted. The closeQuietly calls then
                    // cover the path where an earlier step threw.
                    fileOutputStream.close();
                    copied = true;
                } finally {
                    IOUtil.closeQuietly(fileOutputStream);
                    IOUtil.closeQuietly(inputStream);
                    if (!copied) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void listenSignalStrengthChanged() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Stores the GSM value in a shared static field that other code reads. Per the
                // Android API this value is 0–31, or 99 when unknown.
                DeviceUtil.signalStrength = signalStrength.getGsmSignalStrength();
                Log.d(HHT5Application.class.getName(), "signal strength is changed, current signal strength is " +
                        ""+ signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void initUncaughtExceptionHandler() {
        new HHT5UncaughtExceptionHandler().init();
    }


    private boolean isDebuggable() {
        boolean debuggable = false;

        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(), 0);
            // Masks the app flags with FLAG_DEBUGGABLE, and any nonzero result means debuggable. A
            // missing package leaves the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }

        return debuggable;
    }

    // Also runs from the crash handler just before the process is killed, so each step must cope
    // with a broken app state. The push timer is touched only when its feature flag is on, and
    // ACTION_LOGOUT_APP is broadcast only after the alarm, receiver and services have been
    // stopped.
    public void logout() {
        setRemoteLoggedIn(false);
        TimerTask.cancelAlarm();
        ConnectivityChangeReceiver.unRegister(getApplicationContext());
        CodDeliveryLoadService.stopCodLoadService();
        if(PropertyUtil.propertyUtil().isFeatureEnabled("feature.pn.enabled")) {
            PushNotificationManager.pushNotificationManager(getApplicationContext()).stopTimer();
        }
        sendBroadcast(new Intent("ACTION_LOGOUT_APP"));
        NotificationHelper.cancelAllNotification(HHT5Application.getInstance());
    }

    public boolean isRemoteLoggedIn() {
        return isLoggedIn;
    }

    public void setRemoteLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }
}
