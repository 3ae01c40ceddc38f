/*
 * Exercises the office-automation dashboard (MainActivity) and the operator, query, report and
 * message tabs of MenuTabActivity under zh-rCN resources, with the gateway started per test. Most
 * tests log in with the default account through logIn, which also clears the started-activity
 * queue so later reads see only what the test caused. Tabs are opened by an intent carrying a
 * MenuTabType under "menu_item_type". Navigation is checked through the application's next started
 * intent. Number keys go through keys, which sends key-up events and then idles the looper. Order
 * data comes from PullOrderTask or PullCodDeliveryOrderTask run while the gateway is up.
 */
package com.solrodor.hht5.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.NormalDeliveryDetailActivity;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationDetailActivity;
import com.solrodor.hht5.query.QueryDetailActivity;
import com.solrodor.hht5.query.QueryToolTypeHelper;
import com.solrodor.hht5.service.task.PullCodDeliveryOrderTask;
import com.solrodor.hht5.service.task.PullOrderTask;
import com.solrodor.hht5.shipment.ReportListActivity;
import com.solrodor.hht5.shipment.ShipmentFailureReasonActivity;
import com.solrodor.hht5.shipment.ShipmentListActivity;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.tasklist.TaskPullListView;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.MainTabActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dashboard that an office-automation account lands on, and the menu tabs behind it, against
 * the gateway stand-in: courier 000378 is such an account, 000213 is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MenuTabActivityTest {

    /**
     * The Robolectric application, fetched anew before each test; its shadow holds the queue of
     * started intents the tests read.
     */
    private Application app;

    @Before
    public void startGateway() throws Exception {
        AppTestSupport.startGateway();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void officeAutomationAccountStaysOnTheDashboardOnceThenGoesToTheOperatorTab() {
        // 000378 is an office-automation account, so login starts MainActivity instead of
        // MainTabActivity.
        Intent dashboard = shadowOf(AppTestSupport.login("000378", "654321")).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        assertNull("the first login stays on the dashboard", shadowOf(app).getNextStartedActivity());

        View weather = main.findViewById(R.id.weather);
        View finance = main.findViewById(R.id.finance);
        // A clicked tile is disabled; clicking the other tile re-enables the first, so only the
        // last clicked of the two stays disabled.
        weather.performClick();
        assertFalse(weather.isEnabled());
        finance.performClick();
        assertTrue("one tile is set aside at a time", weather.isEnabled());
        assertFalse(finance.isEnabled());

        main.findViewById(R.id.info_center).performClick();
        assertTab(MenuTabActivity.MenuTabType.MESSAGE_MENU_TYPE, shadowOf(app).getNextStartedActivity());
        // A second dashboard, built after the first, forwards straight to the operator tab.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTab(MenuTabActivity.MenuTabType.OPERATOR_MENU_TYPE, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherAccountsLandOnTheMainTabs() {
        Intent home = shadowOf(AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD)).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        // ACCOUNT is not an office-automation account, so the flag stays off and login lands on
        // MainTabActivity.
        assertFalse(Configuration.isOfficeAutomationEnabled());
    }

    @Test
    public void operatorTabCountsOrdersAndOpensItsEntriesByTapOrTwoDigitKey() {
        logIn();
        new PullOrderTask(app).execute();
        MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class).setup().get();
        ListView entries = (ListView) menu.findViewById(R.id.menu_list_view);
        // Seven entries while the credit card package is absent; installing it below makes eight.
        assertEquals("the credit card entry waits for its app", 7, entries.getAdapter().getCount());
        View first = entries.getAdapter().getView(0, null, entries);
        // The first entry is prefixed "1. " and formatted from order_consign with the arguments 3
        // and 0.
        assertEquals("1. " + app.getString(R.string.order_consign, 3, 0), text(first, R.id.query_type_text));
        TextView badge = (TextView) menu.findViewById(R.id.message_count);
        // The message badge appears only later, so the test waits until it is visible and then
        // expects one message.
        AppTestSupport.awaitMain(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Keys 0 then 1 select entry 1 by its two-digit number, which opens ShipmentListActivity.
        keys(menu, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        assertEquals(ShipmentListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Tapping position 6, the last of the seven entries, opens SecondTierFeederMenuActivity,
        // checked by its full class name.
        entries.performItemClick(null, 6, 0);
        assertEquals("com.solrodor.hht5.feederservice.SecondTierFeederMenuActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After DPAD_RIGHT the report button's text is red; after DPAD_LEFT it is black again.
        keys(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        Button report = (Button) menu.findViewById(R.id.report_button);
        assertEquals(app.getResources().getColor(R.color.red), report.getCurrentTextColor());
        keys(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(app.getResources().getColor(R.color.black), report.getCurrentTextColor());

        PackageInfo creditCard = new PackageInfo();
        creditCard.packageName = "com.solrodor.hht5_sfpay";
        // Registering a package named com.solrodor.hht5_sfpay with the shadow package manager adds
        // the credit card entry.
        shadowOf(app.getPackageManager()).installPackage(creditCard);
        // A fresh MenuTabActivity is built so that its setup runs with the package present.
        MenuTabActivity again = Robolectric.buildActivity(MenuTabActivity.class).setup().get();
        assertEquals(8, ((ListView) again.findViewById(R.id.menu_list_view)).getAdapter().getCount());
    }

    @Test
    public void queryTabTakesTwoDigitsForEntriesPastNine() {
        logIn();
        MenuTabActivity menu = open(MenuTabActivity.MenuTabType.QUERY_MENU_TYPE);
        // Keys 1 and 2 select entry 12, which is index 11 of the enabled query tool types.
        keys(menu, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2);
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals(QueryDetailActivity.class.getName(), query.getComponent().getClassName());
        assertEquals(QueryToolTypeHelper.getEnableQueryToolTypes()[11], query.getSerializableExtra("query_type"));
        // No second intent is queued, so the two keys opened exactly one entry.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reportTabCountsEachListAndOpensItWithItsRows() {
        logIn();
        new PullCodDeliveryOrderTask().execute();
        // Waits until the COD pull has stored 2 pending deliveries for today before the tab reads
        // its counts.
        AppTestSupport.awaitMain(() -> RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingDeliveries() == 2);
        MenuTabActivity menu = open(MenuTabActivity.MenuTabType.REPORT_MENU_TYPE);
        ListView lists = (ListView) menu.findViewById(R.id.menu_list_view);
        // One row per OrderOption value, the first showing the 2 pending deliveries.
        assertEquals(OrderOption.values().length, lists.getAdapter().getCount());
        assertEquals("2", text(lists.getAdapter().getView(0, null, lists), R.id.filter_option_count));

        // Row 0 opens ReportListActivity; built from that intent, it lists the same 2 deliveries,
        // and clicking a row opens the normal delivery detail.
        lists.performItemClick(null, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), open.getComponent().getClassName());
        ReportListActivity report = Robolectric.buildActivity(ReportListActivity.class, open).setup().get();
        ListView rows = (ListView) report.findViewById(R.id.task_list);
        assertEquals(2, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals(NormalDeliveryDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageTabListsTodaysMessagesAndATapMarksOneViewed() {
        logIn();
        new PullOrderTask(app).execute();
        MenuTabActivity menu = open(MenuTabActivity.MenuTabType.MESSAGE_MENU_TYPE);
        ListView messages = (ListView) menu.findViewById(R.id.menu_list_view);
        // After the order pull, one message is listed for today.
        assertEquals(1, messages.getAdapter().getCount());

        messages.performItemClick(null, 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the message text under "message".
        assertEquals("Team meeting at the depot after the evening round", detail.getStringExtra("message"));
        // The tap also marks the first of today's stored messages for ACCOUNT as VIEWED.
        assertEquals(InternalMessage.NotificationMessageStatus.VIEWED, RuntimeDatabaseHelper.runtimeDatabaseHelper()
                .loadAllInternalMessageByAccountIdToday(AppTestSupport.ACCOUNT).get(0).getStatus());
    }

    @Test
    public void orderListRevealsARowsButtonsByKeyAndItsFailureButtonRecordsTheOrder() {
        logIn();
        new PullOrderTask(app).execute();
        ShipmentListActivity orders = Robolectric.buildActivity(ShipmentListActivity.class).setup().get();
        // Idles 300 ms of main-looper time so the list can fill before it is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        TaskPullListView list = (TaskPullListView) orders.findViewById(R.id.task_list);
        assertEquals("the pull head and three orders", 4, list.getAdapter().getCount());

        // Position 0 is the pull head, so the search for a NEW order starts at 1 and walks
        // forward.
        int newOrder = 1;
        while (((Shipment) ((TaskListView.TaskListViewModel) list.getItemAtPosition(newOrder)).getData()).getOrderType() != OrderType.NEW) {
            newOrder++;
        }
        // Selecting the row and idling gives it a selected view; a DPAD_LEFT key-up on the list
        // then reveals that row's extend_view buttons.
        list.setSelection(newOrder);
        ShadowLooper.idleMainLooper();
        View row = list.getSelectedView();
        list.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.VISIBLE, row.findViewById(R.id.extend_view).getVisibility());
        // The failure button opens ShipmentFailureReasonActivity and puts the selected order into
        // the shipment workflow's record, which must carry the same order number.
        row.findViewById(R.id.shipment_failure_button).performClick();
        assertEquals(ShipmentFailureReasonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(((Shipment) ((TaskListView.TaskListViewModel) list.getSelectedItem()).getData()).getOrderNumber(),
                ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getOrderNumber());
    }

    /**
     * Logs in with the default account and drops the intents that login started, so each test
     * reads only its own.
     */
    private void logIn() {
        AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Opens MenuTabActivity on the given tab through the "menu_item_type" extra, running the full
     * activity setup.
     */
    private MenuTabActivity open(MenuTabActivity.MenuTabType type) {
        Intent intent = new Intent(app, MenuTabActivity.class).putExtra("menu_item_type", type);
        return Robolectric.buildActivity(MenuTabActivity.class, intent).setup().get();
    }

    /**
     * Sends key-up events only, then idles one second of main-looper time so work posted by the
     * keys, including delayed work, runs before the test checks.
     */
    private static void keys(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Checks that an intent targets MenuTabActivity with the given tab type under
     * "menu_item_type".
     */
    private static void assertTab(MenuTabActivity.MenuTabType type, Intent intent) {
        assertEquals(MenuTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getSerializableExtra("menu_item_type"));
    }

    /**
     * Reads the text of a TextView found by id inside a list row or other view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
