package com.solrodor.hht5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.solrodor.hht5.connectivity.HttpClientHelper;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.menu.MainActivity;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.pn.PushNotificationManager;
import com.solrodor.hht5.service.BackgroundTaskHelper;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.DeviceStatusUploadTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.WifiUtil;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.GatewayServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the Robolectric tests: the gateway stand-in in-process, the app pointed at it through
 * its own setting (SharedPreferences ProxyServer/ProxyServerAddress), and a courier logged in on
 * the launcher's login screen. Call stop() in @After.
 */
public final class AppTestSupport {

    /** An account that the stand-in's seed holds (zone 755A). */
    public static final String ACCOUNT = "000213";
    public static final String PASSWORD = "123456";

    private static final List<BackgroundTaskService> STARTED_SERVICES = new ArrayList<>();

    private AppTestSupport() {
    }

    public static GatewayServer startGateway() throws IOException {
        // Robolectric's ActivityThread cannot check the SDK-sandbox flag that SDK 35 sets, so without
        // this TabActivity (MainTabActivity) would start none of its tab activities.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // and its shadow answers getParent() from a field of its own: hand it the parent that the
        // tab activities were attached to (TaskListActivity and PersonalInfoCenterActivity use it).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                AppTestSupport.class.getClassLoader(), new Class<?>[] {ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityPreCreated")) {
                        shadowOf((Activity) args[0]).setParent(ReflectionHelpers.getField(args[0], "mParent"));
                    }
                    return null;
                }));
        GatewayServer gateway = GatewayServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(Configuration.PREFERENCES_PROXY_SERVER, 0).edit()
                .putString(Configuration.KEY_PROXY_SERVER_ADDRESS, "127.0.0.1:" + gateway.port()).commit();
        return gateway;
    }

    /** Types the account on the login screen and presses its button; returns once the login has answered. */
    public static LoginActivity login(String accountId, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_id)).setText(accountId);
        ((EditText) activity.findViewById(R.id.account_pwd)).setText(password);
        View button = activity.findViewById(R.id.login);
        button.performClick();
        awaitMain(button::isEnabled);
        return activity;
    }

    /** Logs ACCOUNT in and opens the home screen that the login starts. */
    public static MainTabActivity loginToHome() {
        Intent home = shadowOf(login(ACCOUNT, PASSWORD)).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabActivity.class, home).setup().get();
    }

    /** Logs in the courier whose login opens the dashboard, and opens its operator menu. */
    public static MenuTabActivity operatorMenu() {
        Intent dashboard = shadowOf(login("000378", "654321")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        main.findViewById(R.id.operation).performClick();
        MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return menu;
    }

    /** The activity of a home tab, started from its tab spec as the TabHost starts it. */
    public static Activity tab(MainTabActivity home, MainTabItemType type) {
        Intent content = shadowOf(shadowOf(home.getTabHost()).getSpecByTag(type.toString())).getContentAsIntent();
        home.getLocalActivityManager().startActivity(type.toString(), content);
        return home.getLocalActivityManager().getActivity(type.toString());
    }

    /** Opens the activity that the app started last, with the intent that it was started with. */
    public static <T extends Activity> T openStarted(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the tasks that the app handed to BackgroundTaskService (uploads and the like), in order. */
    public static void runStartedServices() {
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (start.getComponent() != null && BackgroundTaskService.class.getName().equals(start.getComponent().getClassName())) {
                STARTED_SERVICES.add(Robolectric.buildService(BackgroundTaskService.class, start).create().startCommand(0, 1).get());
            }
        }
    }

    /** Lets the tasks that runStartedServices handed on, and the uploads they began, end. */
    private static void awaitStartedServices() throws InterruptedException {
        for (BackgroundTaskService service : STARTED_SERVICES) {
            Looper looper = ReflectionHelpers.getField(service, "looper");
            looper.quitSafely();
            looper.getThread().join(20000);
            ExecutorService pool = ReflectionHelpers.getField(service, "poolExecutor");
            pool.shutdown();
            pool.awaitTermination(20, TimeUnit.SECONDS);
        }
        STARTED_SERVICES.clear();
        ThreadPoolExecutor uploads = ReflectionHelpers.getStaticField(BackgroundTaskHelper.class, "poolExecutor");
        long deadline = System.currentTimeMillis() + 20000;
        while ((uploads.getActiveCount() > 0 || !uploads.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; background work posts its results to it. */
    public static void awaitMain(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Stops the stand-in and drops what the app keeps per process, since each test has fresh storage. */
    public static void stop() {
        // The app's queued AsyncTasks (the database sync that the home screens start, ...) end
        // first: one that met a closed database would crash the process through the app's handler.
        CountDownLatch drained = new CountDownLatch(1);
        try {
            awaitStartedServices();
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            drained.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        GatewayServer.stop();
        DateTimeUtils.setCurrentMillisSystem();
        ReflectionHelpers.setStaticField(DeviceUtil.class, "serviceDatabaseFile", null);
        ReflectionHelpers.setStaticField(DeviceUtil.class, "serviceTypeFile", null);
        InfoDatabaseHelper info = ReflectionHelpers.getStaticField(InfoDatabaseHelper.class, "instance");
        SQLiteDatabase database = info == null ? null : ReflectionHelpers.getField(info, "_database");
        if (database != null) {
            database.close();
        }
        for (Class<? extends SQLiteOpenHelper> helper : List.of(RuntimeDatabaseHelper.class, HistoryDatabaseHelper.class)) {
            SQLiteOpenHelper instance = ReflectionHelpers.getStaticField(helper, "instance");
            if (instance != null) {
                instance.close();
            }
        }
        ReflectionHelpers.setStaticField(InfoDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(RuntimeDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(HistoryDatabaseHelper.class, "instance", null);
        // Holds the first test's WifiManager.
        ReflectionHelpers.setStaticField(WifiUtil.class, "instance", null);
        // The device-status interval and the failed-request count run on across tests.
        ReflectionHelpers.setStaticField(DeviceStatusUploadTask.class, "lastExecuteTime", 0L);
        ReflectionHelpers.setStaticField(HttpClientHelper.class, "failedCount", 0);
        // The push client that a login starts runs on across tests.
        PushNotificationManager push = ReflectionHelpers.getStaticField(PushNotificationManager.class, "instance");
        if (push != null) {
            push.stopTimer();
        }
        ReflectionHelpers.setStaticField(PushNotificationManager.class, "instance", null);
        // Settings that a test changed in memory: the next test reads raw/app_config again.
        ReflectionHelpers.setStaticField(PropertyUtil.class, "instance", null);
    }
}
