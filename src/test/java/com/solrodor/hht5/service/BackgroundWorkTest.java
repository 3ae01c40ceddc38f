/*
 * Robolectric tests that drive the app's background tasks against a local gateway started before
 * each test, with the proxy server setting pointed at that gateway and put back afterwards. Tasks
 * are run in two ways: directly through execute(), or by letting runTasksUntil run whatever
 * services the app has started until a condition holds. queuedTasks reads the task classes out of
 * the started-service intents and then clears them, so each call sees only what was queued since
 * the previous one. The tests cover the minute task, the database sync, device reports, the staff
 * star alarm and download, the upload notification, the boot receiver and the mobile-data restart
 * broadcast.
 */
package com.solrodor.hht5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.device.DeviceStatus;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.TrackingPackage;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.service.task.LoginTask;
import com.solrodor.hht5.service.task.MinutelyTask;
import com.solrodor.hht5.service.task.OrderIdentifierTask;
import com.solrodor.hht5.service.task.UploadDeviceInfoTask;
import com.solrodor.hht5.service.task.UploadTrackingPackageTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.BackgroundDesk;
import gateway.GatewayServer;
import gateway.PickupDesk;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The background work that a login sets going, the boot start and the staff star. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BackgroundWorkTest {
    /**
     * Broadcast action that restartAsked looks for among the sent broadcasts; the last test also
     * checks that a receiver is registered for it.
     */
    private static final String GPRS_RESTART = "com.solrodor.hht5.gprs.restart";

    private GatewayServer gateway;
    private Application app;
    private ConnectivityManager connectivity;
    /**
     * The active network as setUp found it, kept so networkChanges can bring the connection back
     * after a test has taken it away.
     */
    private NetworkInfo network;
    /**
     * The proxy server setting as it was before the test, so tearDown can restore it.
     */
    private String proxyServerAddress;

    @Before
    public void setUp() throws Exception {
        gateway = AppTestSupport.startGateway();
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        // The staff-star picture is fetched from the app_config address, which has no other setting.
        proxyServerAddress = PropertyUtil.propertyUtil().getProxyServerAddress();
        // Sends the app's requests to the loopback port of this test's gateway.
        PropertyUtil.propertyUtil().setProperty(PropertyUtil.PROXY_SERVER, "127.0.0.1:" + gateway.port());
    }

    @After
    public void tearDown() {
        // The setting is restored before AppTestSupport.stop runs.
        PropertyUtil.propertyUtil().setProperty(PropertyUtil.PROXY_SERVER, proxyServerAddress);
        AppTestSupport.stop();
    }

    /** Runs the tasks that the app hands to BackgroundTaskService until the condition holds. */
    private static void runTasksUntil(BooleanSupplier condition) {
        // Each check first runs the services started so far and only then tests the condition, so
        // tasks that queue further tasks are followed through as well.
        AppTestSupport.awaitMain(() -> {
            AppTestSupport.runStartedServices();
            return condition.getAsBoolean();
        });
    }

    /** The background tasks queued since the last check, in order. */
    private List<Object> queuedTasks() {
        List<Object> tasks = new ArrayList<>();
        for (Intent start : shadowOf(app).getAllStartedServices()) {
            // Only starts that carry a task class count as background tasks; any other service
            // start is dropped here.
            if (start.hasExtra(BackgroundTaskBase.KEY_TASK_CLASS)) {
                tasks.add(start.getSerializableExtra(BackgroundTaskBase.KEY_TASK_CLASS));
            }
        }
        // Clearing the started services is what limits the next call to new tasks.
        shadowOf(app).clearStartedServices();
        return tasks;
    }

    /**
     * A null argument means no active network. The looper is idled so that the receivers of
     * CONNECTIVITY_ACTION have run before the caller asserts anything.
     */
    private void networkChanges(NetworkInfo activeNetwork) {
        shadowOf(connectivity).setActiveNetworkInfo(activeNetwork);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void minuteTaskLogsInAgainWhenTheNetworkReturnsThenQueuesTheUploads() {
        AppTestSupport.loginToHome();
        ShadowLooper.idleMainLooper();
        assertTrue(queuedTasks().contains(MinutelyTask.class));
        // Idling the main looper for one timing interval queues exactly one more MinutelyTask,
        // which the list equality checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PropertyUtil.propertyUtil().getTimingTime()));
        assertEquals(List.of(MinutelyTask.class), queuedTasks());

        // With the network gone the remote login flag drops, the minute task queues nothing, and a
        // login attempt only shows the network error toast.
        networkChanges(null);
        assertFalse(HHT5Application.getInstance().isRemoteLoggedIn());
        new MinutelyTask(app).execute();
        assertTrue("nothing is queued offline", queuedTasks().isEmpty());
        new LoginTask(app).execute();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());

        // Back online but not logged in, the minute task queues a LoginTask and nothing else. Once
        // that login succeeds, the next run queues OrderIdentifierTask first, followed by the
        // uploads in any order.
        networkChanges(network);
        new MinutelyTask(app).execute();
        assertEquals(List.of(LoginTask.class), queuedTasks());
        new LoginTask(app).execute();
        assertTrue(HHT5Application.getInstance().isRemoteLoggedIn());
        new MinutelyTask(app).execute();
        List<Object> uploads = queuedTasks();
        assertEquals(OrderIdentifierTask.class, uploads.get(0));
        assertTrue(uploads.containsAll(Arrays.asList(UploadDeviceInfoTask.class, UploadTrackingPackageTask.class,
                DeviceStatusUploadTask.class)));
    }

    @Test
    public void firstUseSyncsTheDatabaseTipsTheQuestionnaireAndTheDeviceIsReported() {
        AppTestSupport.loginToHome();
        // The questionnaire tip dialog shows up only after the sync tasks have run, so waiting for
        // it also waits for the sync.
        runTasksUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.questionnaire_tip, "20140101", "20991231", "Ten questions about the new terminal."),
                text(tip.findViewById(R.id.dialog_message)));
        InfoDatabaseHelper info = InfoDatabaseHelper.infoDatabaseHelper();
        assertEquals("105", info.loadSyncUpdateNo());
        assertEquals("0.006", info.loadBaoJiaRate());
        assertEquals("a script waits for its day", "10", info.loadNightMaxPrice());

        // the first use asks for one device report, which the next minute's run sends
        new MinutelyTask(app).execute();
        BackgroundDesk desk = BackgroundDesk.current();
        // Waits until the upload flag is cleared and the gateway holds exactly one device info
        // record and one device state record for the account.
        runTasksUntil(() -> !Configuration.isNeedUploadDeviceInfo() && desk.deviceInfosOf(AppTestSupport.ACCOUNT).size() == 1
                && desk.deviceStatesOf(AppTestSupport.ACCOUNT).size() == 1);
        Map<?, ?> device = desk.deviceInfosOf(AppTestSupport.ACCOUNT).get(0);
        assertEquals(AppTestSupport.ACCOUNT, device.get("user"));
        assertEquals("20140621", device.get("databaseVersion"));
        assertEquals(100.0, desk.deviceStatesOf(AppTestSupport.ACCOUNT).get(0).get("batteryPercentage"));

        // the device is reported once, its state at most every twenty minutes
        DateTimeUtils.setCurrentMillisFixed(Clock.now().plusMinutes(19).getMillis());
        // At 19 minutes neither upload sends again. Two more minutes makes 21, which is past the
        // twenty-minute gap, so the state upload sends a second time while the device info stays
        // at one.
        new UploadDeviceInfoTask(app).execute();
        new DeviceStatusUploadTask(app).execute();
        assertEquals(1, desk.deviceInfosOf(AppTestSupport.ACCOUNT).size());
        assertEquals(1, desk.deviceStatesOf(AppTestSupport.ACCOUNT).size());
        DateTimeUtils.setCurrentMillisFixed(Clock.now().plusMinutes(2).getMillis());
        new DeviceStatusUploadTask(app).execute();
        assertEquals(2, desk.deviceStatesOf(AppTestSupport.ACCOUNT).size());
    }

    @Test
    public void aStoredZeroSyncNumberIsRaisedByTheSync() {
        // A stored sync number of '0' is inserted before login; the sync still ends at 105.
        InfoDatabaseHelper.infoDatabaseHelper().getDatabase().execSQL("INSERT INTO pd_config VALUES ('SYNC_UPDATE_ID', '0')");
        AppTestSupport.loginToHome();
        runTasksUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("105", InfoDatabaseHelper.infoDatabaseHelper().loadSyncUpdateNo());
    }

    @Test
    public void tooManyPendingScriptsAreLeftForANewDatabaseWithATip() {
        // Lowers the gateway store's maxPendingScripts to 3 so the pending scripts exceed it. The
        // app then shows the database failure toast and leaves the sync number at "0".
        ReflectionHelpers.setField(gateway.store(), "maxPendingScripts", 3);
        AppTestSupport.loginToHome();
        runTasksUntil(() -> app.getString(R.string.sync_update_database_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", InfoDatabaseHelper.infoDatabaseHelper().loadSyncUpdateNo());
    }

    @Test
    public void firstUsePurgesOldDataExpiresEarlierPendingItemsAndSetsTheStaffStarAlarm() throws Exception {
        // Logs in but stays on the login screen, where the staff star is still hidden, and then
        // opens the main tabs from the intent that the login started.
        LoginActivity login = AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        assertEquals(View.GONE, login.findViewById(R.id.staff_star_container).getVisibility());
        Robolectric.buildActivity(MainTabActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        DateTime now = Clock.now();
        RuntimeDatabaseHelper runtime = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        // Three pending deliveries: one four months old, one a day old and one from now.
        runtime.insertWhenNotExists(Delivery.parseMany("755100000001," + now.minusMonths(4).toString("yyyy-MM-dd HH:mm:ss")
                + ",null;755100000002," + now.minusDays(1).toString("yyyy-MM-dd HH:mm:ss") + ",null;755100000003,"
                + now.toString("yyyy-MM-dd HH:mm:ss") + ",null", AppTestSupport.ACCOUNT));
        // A last clear date of yesterday makes this first use run the purge.
        Configuration.setLastClearDate(now.minusDays(1));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Waits both for the staff star alarm to be scheduled and for the day-old delivery to be
        // marked expired.
        runTasksUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && runtime.loadDeliveryByBillNumber("755100000002").getStatus() == ConsignmentStatus.EXPIRED);
        // The four-month-old delivery is deleted, while the one from now stays pending.
        assertNull(runtime.loadDeliveryByBillNumber("755100000001"));
        assertEquals(ConsignmentStatus.PENDING, runtime.loadDeliveryByBillNumber("755100000003").getStatus());

        // the alarm time comes from the account id 000213: 15:21:00, today or tomorrow
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger must fall within the next 24 hours, so it is today's 15:21 if that is still
        // ahead and tomorrow's otherwise.
        DateTime at = new DateTime(alarm.getTriggerAtMs());
        assertEquals("15:21:00", at.toString("HH:mm:ss"));
        assertTrue(at.isAfter(now) && at.isBefore(now.plusDays(1)));
        // Firing the alarm only starts the service; the test builds that service from the start
        // intent and calls startCommand on it itself.
        shadowOf(alarms).fireAlarm(alarm);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadStaffStarPictureService.ACTION_ONALARM, start.getAction());
        Robolectric.buildService(DownloadStaffStarPictureService.class, start).create().startCommand(0, 1);
        AppTestSupport.awaitMain(() -> "star/000101.jpg".equals(Configuration.getStaffStarDownloadedPictureUrl()));
        // The saved sfstar.jpg must match the gateway's stub picture byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/gateway/star/000101.jpg")),
                Files.readAllBytes(new File(app.getFilesDir(), "sfstar.jpg").toPath())));
    }

    @Test
    public void tappingTheVersionDownloadsTheStaffStarThatTheLoginScreenShows() {
        // The login screen is opened on its own, without a login, so the star container starts out
        // hidden.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View star = login.findViewById(R.id.staff_star_container);
        assertEquals(View.GONE, star.getVisibility());

        // Tapping the version info starts the download, and the container becomes visible once the
        // name, department and picture are in place.
        login.findViewById(R.id.login_version_info).performClick();
        AppTestSupport.awaitMain(star::isShown);
        assertEquals("Wang Fang", text(login.findViewById(R.id.employee_name)));
        assertEquals("Shenzhen Futian branch", text(login.findViewById(R.id.area_dept_name)));
        assertTrue(new File(login.getFilesDir(), "sfstar.jpg").length() > 0);
        // Tapping the star opens a popup window that shows the summary.
        star.performClick();
        assertEquals("Courier of the month: 1200 pickups without a complaint.",
                text(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.staff_star_summary)));
    }

    @Test
    public void pendingUploadsShowTheirCountInTheStatusBarUntilTheMinuteTaskSendsThem() {
        AppTestSupport.loginToHome();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One pending tracking package raises notification 1, whose ticker text carries the count.
        HistoryDatabaseHelper.historyDatabaseHelper().insertTrackingPackage(Arrays.asList(
                new TrackingPackage("755123456789", 2, false, Clock.now().toString("yyyy-MM-dd HH:mm:ss"), "755A")));
        ShadowLooper.idleMainLooper();
        assertEquals("1 results waiting to upload", shadowOf(notices).getNotification(1).tickerText.toString());

        // The minute task uploads the package, which removes the notification, and the gateway
        // then holds the bill number.
        new MinutelyTask(app).execute();
        runTasksUntil(() -> shadowOf(notices).getNotification(1) == null);
        assertEquals("755123456789", PickupDesk.current().trackingPackagesOf(AppTestSupport.ACCOUNT).get(0).get("billNumber"));
    }

    @Test
    public void bootStartsTheLoginScreenOnTheCourierTerminalOnly() {
        // With the device name "generic", the boot broadcast starts no activity; with "HHT5" it
        // starts LoginActivity with the launcher category.
        ShadowBuild.setDevice("generic");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowBuild.setDevice("HHT5");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void tenFailedRequestsInARowAskForAMobileDataRestart() {
        // no courier is logged in, so the gateway refuses every upload
        for (int i = 0; i < 9; i++) {
            new ProxyServer().uploadDeviceStatus(new DeviceStatus(100, 0));
        }
        // a login answered resets the count
        AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        GatewayServer.stop();
        for (int i = 0; i < 9; i++) {
            new ProxyServer().uploadDeviceStatus(new DeviceStatus(100, 0));
        }
        assertFalse(restartAsked());
        new ProxyServer().uploadDeviceStatus(new DeviceStatus(100, 0));
        assertTrue(restartAsked());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(GPRS_RESTART)));
    }

    /**
     * Scans every broadcast the app has sent for the restart action.
     */
    private boolean restartAsked() {
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (GPRS_RESTART.equals(broadcast.getAction())) {
                return true;
            }
        }
        return false;
    }
}
