/*
 * Exercises the personal centre tab of the home screen under zh-rCN resources, with the gateway
 * started per test. It also covers the statistics, growth, notification and settings screens the
 * centre opens, and the status bar notifications that lead back to it. Feature flags in
 * PropertyUtil decide which blocks appear; tests set the flags they need, and tearDown resets all
 * three to "false". Most tests reach the centre through centre(), which logs in to MainTabActivity
 * and picks its PERSONAL tab. After a click, a test uses AppTestSupport.openStarted to get the
 * screen of the given class that the click started. Results are read as text through text() and
 * checked against Configuration, the runtime database and the shadowed NotificationManager.
 */
package com.solrodor.hht5.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationCenterActivity;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationDetailActivity;
import com.solrodor.hht5.pn.PushMessageController;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.NotificationHelper;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.view.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The personal centre (the home screen's personal tab), its blocks and the screens they open,
 * against the gateway stand-in; courier 000213 holds 555 growth points at 100 a rank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PersonalInfoCenterActivityTest {

    /**
     * Property keys of the three feature flags these tests switch.
     */
    private static final String GROWNUP = "feature.grownup.enabled";
    private static final String MONKEY_BUILD = "monkey.build.enabled";
    private static final String BLUETOOTH_SCANNER = "feature.bluetooth.scanner.enabled";

    /**
     * The home tab host from the latest login, set by centre() and by the status bar test.
     */
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        // Resets the three flags, whatever a test left them at, before stopping.
        for (String flag : new String[] {GROWNUP, MONKEY_BUILD, BLUETOOTH_SCANNER}) {
            PropertyUtil.propertyUtil().setProperty(flag, "false");
        }
        AppTestSupport.stop();
    }

    /**
     * Logs in to the home tabs, keeps them in home and returns the personal tab's activity.
     */
    private PersonalInfoCenterActivity centre() {
        home = AppTestSupport.loginToHome();
        return (PersonalInfoCenterActivity) AppTestSupport.tab(home, MainTabItemType.PERSONAL);
    }

    @Test
    public void workloadBlockCountsTodayAndOpensTheMonthAndSevenDayCharts() throws Exception {
        // With growth off, the grownup block stays hidden.
        PropertyUtil.propertyUtil().setProperty(GROWNUP, "false");
        // One SUCCESSFUL delivery for ACCOUNT, created now, so today's delivered count should read
        // 1.
        Delivery delivered = new Delivery();
        delivered.setBillNumber("755000000019");
        delivered.setLoginAccountId(AppTestSupport.ACCOUNT);
        delivered.setCreatedTimestamp(Clock.now());
        delivered.setLastUpdateTimestamp(Clock.now());
        delivered.setStatus(ConsignmentStatus.SUCCESSFUL);
        RuntimeDatabaseHelper.runtimeDatabaseHelper().insertDeliveries(Collections.singletonList(delivered));
        PersonalInfoCenterActivity centre = centre();
        assertEquals("1", text(centre, R.id.today_delivered));
        assertEquals("0", text(centre, R.id.today_collected));
        // The failed count is blank rather than "0", while the delivered and collected counts are
        // numbers.
        assertEquals("", text(centre, R.id.today_delivery_failed));
        assertEquals(View.GONE, centre.findViewById(R.id.grownup_block).getVisibility());

        // The workload block opens the statistics screen; its monthly counts fill in later, so the
        // test waits for any text.
        centre.findViewById(R.id.workload_block).performClick();
        WorkloadStatisticsActivity statistics = AppTestSupport.openStarted(WorkloadStatisticsActivity.class);
        AppTestSupport.awaitMain(() -> text(statistics, R.id.monthly_delivered_count).length() > 0);
        assertEquals("1", text(statistics, R.id.monthly_delivered_count));
        assertEquals("0", text(statistics, R.id.monthly_collected_count));
        WebView history = (WebView) statistics.findViewById(R.id.history_graph);
        // The history graph loads the columnmulti2d.html asset and exposes the statistics activity
        // to its page as javatojs.
        assertEquals("file:///android_asset/columnmulti2d.html", shadowOf(history).getLastLoadedUrl());
        assertSame(statistics, shadowOf(history).getJavascriptInterface("javatojs"));
        // getData is the JSON the page reads; its seven-value series ends with today's single
        // delivery.
        assertTrue(statistics.getData(), statistics.getData().contains("\"value\":[0,0,0,0,0,0,1]"));
        // The asset itself must call javatojs.getData(), which ties the page to that interface.
        try (InputStream page = statistics.getAssets().open("columnmulti2d.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("javatojs.getData()"));
        }

        // Clicking the pie switches its title from this month to last month, and the monthly
        // delivered count drops to 0 because the delivery was made this month.
        PieChart pie = (PieChart) statistics.findViewById(R.id.pie_chart);
        String thisMonth = pie.getTitleWidget().getText();
        pie.performClick();
        String lastMonth = statistics.getString(R.string.month_template, Clock.now().minusMonths(1).getMonthOfYear());
        AppTestSupport.awaitMain(() -> lastMonth.equals(pie.getTitleWidget().getText()));
        assertEquals(statistics.getString(R.string.month_template, Clock.now().getMonthOfYear()), thisMonth);
        assertEquals("0", text(statistics, R.id.monthly_delivered_count));
    }

    @Test
    public void grownupBlockShowsTheDownloadedGrowthAndOpensItsScreen() {
        PropertyUtil.propertyUtil().setProperty(GROWNUP, "true");
        PersonalInfoCenterActivity centre = centre();
        // With growth on, 555 growth points at 100 a rank give level "5"; it arrives later, so the
        // test waits for it.
        AppTestSupport.awaitMain(() -> text(centre, R.id.personal_level).equals("5"));
        assertEquals("755A", text(centre, R.id.zone_code));
        // The growth download counts as done today.
        assertFalse(Configuration.isNotTodayDownloadedGrownup());

        centre.findViewById(R.id.sculpture).performClick();
        GrownupActivity grownup = AppTestSupport.openStarted(GrownupActivity.class);
        // The grownup screen repeats rank 5, lays out 2 rank medals, 3 medals and 2 quality
        // scores, and shows the reward and punishment scores as text.
        assertEquals("5", text(grownup, R.id.rank));
        assertEquals(2, ((LinearLayout) grownup.findViewById(R.id.rank_medal_view)).getChildCount());
        assertEquals(3, ((LinearLayout) grownup.findViewById(R.id.medal_view)).getChildCount());
        assertEquals(2, ((LinearLayout) grownup.findViewById(R.id.quality_score_list)).getChildCount());
        assertEquals("550", text(grownup, R.id.business_reward_score));
        assertEquals("15", text(grownup, R.id.administrative_punishment_score));
    }

    @Test
    public void pushedMessageShowsInTheBlockAndIsViewedInTheNotificationCentre() {
        PersonalInfoCenterActivity centre = centre();
        // Before any message, tapping the notification block only toasts that there is none.
        centre.findViewById(R.id.notification_center_layout).performClick();
        assertEquals(centre.getString(R.string.no_internal_message), ShadowToast.getTextOfLatestToast());

        // Handling a pushed message of type 30 fills the block's badge and last-message text and
        // posts a notification.
        new PushMessageController(centre).handle("{\"type\":30,\"message\":\"Staff meeting at 18:00\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(centre, R.id.badge));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.badge).getVisibility());
        assertEquals("Staff meeting at 18:00", text(centre, R.id.last_message_text_view));
        NotificationManager notifications = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message notification is posted under id 2.
        assertNotNull(shadowOf(notifications).getNotification(2));

        centre.findViewById(R.id.notification_center_layout).performClick();
        NotificationCenterActivity messages = AppTestSupport.openStarted(NotificationCenterActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.message_content_list_view);
        // Opening the centre's message list leaves no new messages for today and cancels
        // notification 2.
        AppTestSupport.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(0, RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayNewMessageByAccountId(AppTestSupport.ACCOUNT));
        assertEquals(null, shadowOf(notifications).getNotification(2));
        // Tapping the listed message opens its detail with the pushed text.
        shadowOf(list).performItemClick(0);
        NotificationDetailActivity detail = AppTestSupport.openStarted(NotificationDetailActivity.class);
        assertEquals("Staff meeting at 18:00", text(detail, R.id.notification_content));
    }

    @Test
    public void statusBarNotificationsOpenTheCentreInTheTabHostOrTheHome() {
        home = AppTestSupport.loginToHome();
        Context app = RuntimeEnvironment.getApplication();
        // The re-pull broadcast posts notification 3, whose pending intent targets
        // PersonalInfoCenterActivity.
        StatusBarBroadcastReceiver.sendBroadcastForDisplayRePullingOrder(app);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent reopen = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        assertEquals(PersonalInfoCenterActivity.class.getName(), reopen.getComponent().getClassName());

        // Created on its own from that intent, only through onCreate, the centre finishes at once
        // and starts MainTabActivity instead.
        PersonalInfoCenterActivity alone = Robolectric.buildActivity(PersonalInfoCenterActivity.class, reopen).create().get();
        assertTrue(alone.isFinishing());
        Intent host = shadowOf(alone).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), host.getComponent().getClassName());
        // The host, set up from that intent, opens on the PERSONAL tab.
        MainTabActivity shown = Robolectric.buildActivity(MainTabActivity.class, host).setup().get();
        assertEquals(MainTabItemType.PERSONAL.toString(), shown.getTabHost().getCurrentTabTag());

        // A pending-count notification with count 3 goes under id 1, is kept when notifications
        // are cleared, and opens MainTabActivity.
        NotificationHelper.sendPendingCountChangedNotification(app, 3);
        Notification pending = shadowOf(notifications).getNotification(1);
        assertEquals(Notification.FLAG_NO_CLEAR, pending.flags & Notification.FLAG_NO_CLEAR);
        assertEquals(MainTabActivity.class.getName(), shadowOf(pending.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchTheScanModeInMemoryAndLogOutByTheItemsNumberKey() {
        ConfigurationActivity settings = settings();
        ListView rows = (ListView) settings.findViewById(R.id.config_list_view);
        // The settings list starts with four rows.
        assertEquals(4, rows.getAdapter().getCount());
        // Clicking row 2 unfolds two sub-rows, six in all; sub-rows 3 and 4 turn the Bluetooth
        // scanner flag on and off.
        shadowOf(rows).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals(6, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(3);
        assertTrue(PropertyUtil.propertyUtil().isFeatureEnabled(BLUETOOTH_SCANNER));
        shadowOf(rows).performItemClick(4);
        assertFalse(PropertyUtil.propertyUtil().isFeatureEnabled(BLUETOOTH_SCANNER));
        // Folded and unfolded again, the number keys still count only the four top rows.
        shadowOf(rows).performItemClick(2);
        ShadowLooper.idleMainLooper();
        shadowOf(rows).performItemClick(2);
        ShadowLooper.idleMainLooper();

        // Key 4 picks the fourth top row, which logs out: settings finishes and LoginActivity
        // starts with CLEAR_TOP.
        settings.onKeyUp(KeyEvent.KEYCODE_4, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4));
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void timeSettingsStoreTheLimitsAndTheSwitchDisablesThem() {
        ConfigurationActivity settings = settings();
        // Row 0 opens the time settings.
        shadowOf((ListView) settings.findViewById(R.id.config_list_view)).performItemClick(0);
        ShipmentAndDeliveryTimeSettingActivity times = AppTestSupport.openStarted(ShipmentAndDeliveryTimeSettingActivity.class);
        ((SeekBar) times.findViewById(R.id.collect_time_seekbar)).setProgress(4);
        ((SeekBar) times.findViewById(R.id.delivery_time_seekbar)).setProgress(0);
        // Progress 4 on the collect bar stores 5, and progress 0 on the delivery bar stores 2.
        assertEquals(5, Configuration.getReceiveEffectivenessTime());
        assertEquals(2, Configuration.getDeliveryEffectivenessTime());
        // The collect label shows the stored 5 through bill_set_time_unit.
        assertEquals(times.getString(R.string.bill_set_time_unit, 5), text(times, R.id.collect_time_text));

        // Clicking the header turns off the time-left display and disables the bars.
        times.findViewById(R.id.header_view_group).performClick();
        assertFalse(Configuration.isDisplayDeliverTimeLeft());
        assertFalse(times.findViewById(R.id.collect_time_seekbar).isEnabled());
    }

    @Test
    public void wifiSettingsKeepOnlyAValidServerAddressAndANamedNetwork() {
        ConfigurationActivity settings = settings();
        // Row 1 opens the Wi-Fi settings; an address with only three parts is refused with a toast
        // and painted in the invalid colour.
        shadowOf((ListView) settings.findViewById(R.id.config_list_view)).performItemClick(1);
        WifiSettingsActivity wifi = AppTestSupport.openStarted(WifiSettingsActivity.class);
        EditText address = (EditText) wifi.findViewById(R.id.gui_server_address);
        address.setText("127.0.0:8080");
        wifi.findViewById(R.id.complete_button).performClick();
        assertEquals(wifi.getString(R.string.server_address_is_not_valid_text), ShadowToast.getTextOfLatestToast());
        assertEquals(wifi.getResources().getColor(R.color.invalid_input), address.getCurrentTextColor());

        // With a valid address, an SSID of one space is still refused as blank, and the screen
        // stays open.
        address.setText("127.0.0.1:8080");
        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText(" ");
        wifi.findViewById(R.id.complete_button).performClick();
        assertEquals(wifi.getString(R.string.wifi_is_not_legal_text), ShadowToast.getTextOfLatestToast());
        assertFalse(wifi.isFinishing());

        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText("depot");
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("secret ");
        // With both fields valid, the screen finishes and stores the address, the SSID and the
        // password with its trailing space removed.
        wifi.findViewById(R.id.complete_button).performClick();
        assertTrue(wifi.isFinishing());
        assertEquals("127.0.0.1:8080", Configuration.getTcpServerAddress().toString());
        assertEquals("depot", Configuration.getWifiSsid());
        assertEquals("secret", Configuration.getWifiPwd());
    }

    @Test
    public void monkeyBuildBlocksOpenTheUnderConstructionScreen() {
        // With the monkey build flag on, the weather block shows, and the COD block opens
        // UnderConstructionActivity, whose complete button closes it.
        PropertyUtil.propertyUtil().setProperty(MONKEY_BUILD, "true");
        PersonalInfoCenterActivity centre = centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.weather_block).getVisibility());
        centre.findViewById(R.id.cod_block).performClick();
        UnderConstructionActivity underConstruction = AppTestSupport.openStarted(UnderConstructionActivity.class);
        underConstruction.findViewById(R.id.complete_button).performClick();
        assertTrue(underConstruction.isFinishing());
    }

    /** The settings screen, from the grownup block's settings button. */
    private ConfigurationActivity settings() {
        // Growth is turned on first, since the grownup block holding the button is hidden
        // otherwise.
        PropertyUtil.propertyUtil().setProperty(GROWNUP, "true");
        centre().findViewById(R.id.setting_button).performClick();
        return AppTestSupport.openStarted(ConfigurationActivity.class);
    }

    /**
     * Reads a TextView's text by id from the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
