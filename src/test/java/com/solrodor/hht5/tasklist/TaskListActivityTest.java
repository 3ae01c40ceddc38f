/*
 * Tests the Bill tab of the home screen against the gateway. Orders are pulled by PullOrderTask,
 * or handed straight to OrderHandler as JSON, and stored as shipments in the runtime database.
 * They are acknowledged to OrderDesk, then listed, filtered and opened from TaskListActivity. Each
 * test logs in fresh and clears the services started so far, so queued() and the started-service
 * checks see only what that test causes. With the gateway data in the class comment, the tests
 * expect three pending shipments but four acknowledgements. Failed acknowledgements wait in the
 * history database until OrderIdentifierTask sends them.
 */
package com.solrodor.hht5.tasklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.ConvenienceDeliveryExchangeActivity;
import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.finance.UserFinanceActivity;
import com.solrodor.hht5.service.AudioPlayerService;
import com.solrodor.hht5.service.task.MinutelyTask;
import com.solrodor.hht5.service.task.OrderHandler;
import com.solrodor.hht5.service.task.OrderIdentifierTask;
import com.solrodor.hht5.service.task.PullCodDeliveryOrderTask;
import com.solrodor.hht5.service.task.PullOrderTask;
import com.solrodor.hht5.shipment.ElectronicDetailActivity;
import com.solrodor.hht5.shipment.ShipmentBillDetailActivity;
import com.solrodor.hht5.shipment.ShipmentScanActivity;
import com.solrodor.hht5.shipment.TransferHeavyCargoActivity;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.view.MainTabActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import gateway.GatewayServer;
import gateway.OrderDesk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Bill tab and the orders that fill it, against the gateway stand-in. Courier 000213 has two
 * new orders (ORD7550001, ORD7550002), one that the customer cancelled before it was pulled
 * (ORD7550003) and an internal message waiting at the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TaskListActivityTest {
    /**
     * Pulled like the others, but its row shows a cancel view, and tapping it starts no pickup.
     */
    private static final String CANCELLED_ORDER = "ORD7550003";

    private Application app;
    private MainTabActivity home;

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startGateway();
        home = AppTestSupport.loginToHome();
        app = RuntimeEnvironment.getApplication();
        // Login starts services of its own; clearing them keeps those requests out of queued() and
        // the started-service reads.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void pulledOrdersAreAcknowledgedListedAndATapStartsTheirPickup() {
        // Joda's clock is fixed first at minute 6 and then at minute 5 of the current hour;
        // MinutelyTask queues the pull only on every fifth minute, so minute 6 queues nothing and
        // minute 5 does.
        DateTimeUtils.setCurrentMillisFixed(Clock.now().withMinuteOfHour(6).getMillis());
        new MinutelyTask(app).execute();
        assertFalse("orders are pulled every fifth minute", queued(PullOrderTask.class));
        DateTimeUtils.setCurrentMillisFixed(Clock.now().withMinuteOfHour(5).getMillis());
        new MinutelyTask(app).execute();
        // Put back at once so that the pull and everything after it run on system time.
        DateTimeUtils.setCurrentMillisSystem();
        assertTrue(queued(PullOrderTask.class));
        // No service runs the queued task here, so pullOrders runs it directly.
        pullOrders();

        // One pull gives four acknowledgements, while only three rows are listed.
        assertEquals(4, OrderDesk.current().acknowledgementsOf(AppTestSupport.ACCOUNT).size());
        assertTrue(queued(AudioPlayerService.class));
        TaskListActivity taskList = billTab();
        TaskListView list = (TaskListView) taskList.findViewById(R.id.task_list);
        assertEquals(3, list.getAdapter().getCount());
        // After the pull the receive header's count reads 3/0.
        assertEquals("3/0", text(taskList, R.id.header_receive_count));

        // Tapping a normal order opens the pickup scan and makes that order the workflow's current
        // shipment record.
        row(list, "ORD7550001").performClick();
        assertEquals(ShipmentScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ORD7550001", ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getOrderNumber());
        row(list, CANCELLED_ORDER).performClick();
        // The previous start was already consumed by nextStarted, so null here means the cancelled
        // row started nothing new.
        assertNull("a cancelled order starts no pickup", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelledOrderIsDeletedSoftlyAndItsDetailShownAmongTheAbnormalOrders() throws Exception {
        pullOrders();
        TaskListActivity taskList = billTab();
        TaskListView list = (TaskListView) taskList.findViewById(R.id.task_list);
        // A cancelled row shows the cancel view with its delete button, while a normal row shows
        // the electronic waybill mark.
        View cancelled = row(list, CANCELLED_ORDER);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.cancel_fragment_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, "ORD7550001").findViewById(R.id.electronic_waybill).getVisibility());

        // Deleting sets the shipment to DELETED rather than removing it, and the list drops to the
        // two open orders.
        cancelled.findViewById(R.id.delete_shipment_view).performClick();
        assertEquals(ConsignmentStatus.DELETED,
                RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber(CANCELLED_ORDER).getStatus());
        assertEquals(2, list.getAdapter().getCount());

        // The order-more header hides the list behind a fragment with one option per OrderOption
        // value; an item click at an option's ordinal applies that filter and shows the list
        // again.
        taskList.findViewById(R.id.order_more_header_view).performClick();
        ListView options = (ListView) ((ViewGroup) taskList.orderMoreFragment.getView()).getChildAt(0);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(OrderOption.values().length, options.getAdapter().getCount());
        options.performItemClick(null, OrderOption.ABNORMAL_SHIPMENT_WITH_ORDER.ordinal(), 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only the soft-deleted cancelled order is listed among the abnormal ones.
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = nextStarted();
        assertEquals(ShipmentBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        ShipmentBillDetailActivity bill = Robolectric.buildActivity(ShipmentBillDetailActivity.class, detail).setup().get();
        // A cancelled order's detail shows the canceled text and hides the re-ship button.
        assertEquals(app.getString(R.string.canceled), text(bill, R.id.billDetailFail));
        assertEquals(View.GONE, bill.findViewById(R.id.billDetailReShipment).getVisibility());
    }

    @Test
    public void deliveryHeaderListsTodaysPendingDeliveriesThatOpenTheirDetail() throws Exception {
        // The COD delivery pull completes asynchronously, so the test waits until two of today's
        // pending deliveries are stored.
        PullCodDeliveryOrderTask codPull = new PullCodDeliveryOrderTask();
        codPull.execute();
        AppTestSupport.awaitMain(() -> RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingDeliveries() == 2);
        TaskListActivity taskList = billTab();
        TaskListView list = (TaskListView) taskList.findViewById(R.id.task_list);
        // The list starts on orders, and this test pulled none, so it stays empty until the
        // delivery header is chosen.
        assertEquals(0, list.getAdapter().getCount());

        taskList.findViewById(R.id.delivery_header).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2/0", text(taskList, R.id.header_delivery_count));
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = nextStarted();
        assertEquals(DeliveryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A delivery row opens its detail with a one-element list in the delivery extra.
        assertEquals(1, detail.getStringArrayListExtra("delivery").size());
    }

    @Test
    public void buttonsAndTheMorePopupOpenTheirScreensAndTheDt900AppOnlyWhenInstalled() {
        TaskListActivity taskList = billTab();
        taskList.findViewById(R.id.task_list_collect_button).performClick();
        assertEquals(ShipmentScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        taskList.findViewById(R.id.dispatch_button).performClick();
        assertEquals(DeliveryScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The DT900 entry stays hidden while that package is not installed.
        assertEquals(View.GONE, popup(taskList).findViewById(R.id.dt900).getVisibility());
        // Parallel arrays: the popup entry at each index must start the screen at the same index,
        // and the popup is opened anew for every entry.
        int[] entries = {R.id.transfer_heavy_cargo_menu, R.id.convenience_exchange_menu, R.id.finance, R.id.electronic_waybill_menu};
        Class<?>[] screens = {TransferHeavyCargoActivity.class, ConvenienceDeliveryExchangeActivity.class,
                UserFinanceActivity.class, ElectronicDetailActivity.class};
        for (int i = 0; i < entries.length; i++) {
            popup(taskList).findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        PackageInfo dt900 = new PackageInfo();
        dt900.packageName = "com.solrodor.dt900.activity";
        shadowOf(app.getPackageManager()).installPackage(dt900);
        // The Bill tab is destroyed and rebuilt after the install, so the new screen looks for the
        // package afresh.
        home.getLocalActivityManager().destroyActivity(MainTabItemType.BILL.toString(), true);
        TaskListActivity again = billTab();
        View entry = popup(again).findViewById(R.id.dt900);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent launch = nextStarted();
        // The entry starts that package's entry activity, passing the courier's account and zone
        // code 755A as extras.
        assertEquals("com.solrodor.dt900.activity.Activity_DT900_Entry", launch.getComponent().getClassName());
        assertEquals(AppTestSupport.ACCOUNT, launch.getStringExtra("accountId"));
        assertEquals("755A", launch.getStringExtra("zoneCode"));
    }

    @Test
    public void rePullFromThePopupStoresTheOrdersUnderAStatusBarNotice() {
        TaskListActivity taskList = billTab();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        popup(taskList).findViewById(R.id.re_pull_order_menu).performClick();
        // Runs main-looper tasks one at a time until notification 3 appears, so its ticker can be
        // read while the re-pull is still running; the loop also stops once the looper is idle.
        while (shadowOf(notices).getNotification(3) == null && !shadowOf(app.getMainLooper()).isIdle()) {
            shadowOf(app.getMainLooper()).runOneTask();
        }
        assertEquals(app.getString(R.string.re_pulling_all_orders), shadowOf(notices).getNotification(3).tickerText);

        // The notice is gone once the re-pull ends, and by then the three orders are stored as
        // pending.
        AppTestSupport.awaitMain(() -> shadowOf(notices).getNotification(3) == null);
        assertEquals(3, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentsByStatus(ConsignmentStatus.PENDING).size());
        assertEquals("the re-pull of all orders acknowledges none again",
                4, OrderDesk.current().acknowledgementsOf(AppTestSupport.ACCOUNT).size());
        assertEquals(3, ((TaskListView) taskList.findViewById(R.id.task_list)).getAdapter().getCount());
    }

    @Test
    public void acknowledgementThatFailsIsKeptAndSentAgainLater() throws Exception {
        // The gateway's orders are taken as JSON before it stops and fed to OrderHandler, just as
        // a pull would pass them on.
        String orders = new Gson().toJson(OrderDesk.current().ordersOf(AppTestSupport.ACCOUNT));
        GatewayServer.stop();
        new OrderHandler(app).handleOrderWithJson(orders);
        // With the gateway down, the three shipments are still stored, all four identifiers wait
        // in the history database, and OrderIdentifierTask is queued.
        assertEquals(3, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentsByStatus(ConsignmentStatus.PENDING).size());
        assertEquals(4, HistoryDatabaseHelper.historyDatabaseHelper().loadAllOrderIdentifier().size());
        assertTrue(queued(OrderIdentifierTask.class));

        AppTestSupport.startGateway();
        // Running the queued services with the gateway back sends the stored acknowledgements, and
        // the history empties once all four are accepted.
        AppTestSupport.runStartedServices();
        AppTestSupport.awaitMain(() -> HistoryDatabaseHelper.historyDatabaseHelper().loadAllOrderIdentifier().isEmpty());
        assertEquals(4, OrderDesk.current().acknowledgementsOf(AppTestSupport.ACCOUNT).size());
    }

    @Test
    public void laterUpdateReplacesAPendingOrderButNotOneAlreadyCollected() throws Exception {
        pullOrders();
        Shipment collected = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550002");
        // One order is marked collected before the update arrives.
        collected.setStatus(ConsignmentStatus.SUCCESSFUL);
        RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertShipment(collected);

        List<Map<String, Object>> updates = new ArrayList<>();
        for (String orderId : new String[]{"ORD7550001", "ORD7550002"}) {
            Map<String, Object> update = OrderDesk.current().order(orderId);
            @SuppressWarnings("unchecked")
            Map<String, Object> identifier = (Map<String, Object>) update.get("identifier");
            // Each update is the gateway's own order, with order type 4 and a creation time one
            // minute later; the SMS text is rebuilt so that "ab:cd:old" becomes "4b:cd:Updated
            // address".
            identifier.put("orderType", 4);
            identifier.put("createdTime", Clock.now().plusMinutes(1).toString("yyyy-MM-dd HH:mm:ss"));
            String sms = (String) update.get("sms");
            update.put("sms", "4" + sms.substring(1, sms.lastIndexOf(':') + 1) + "Updated address");
            updates.add(update);
        }
        new OrderHandler(app).handleOrderWithJson(new Gson().toJson(updates));

        Shipment pending = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550001");
        // The pending order takes the update: its type becomes UPDATE and its remark the new text.
        assertEquals(OrderType.UPDATE, pending.getOrderType());
        assertEquals("Updated address", pending.getRemark());
        Shipment kept = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550002");
        // The collected order keeps both its status and its old remark.
        assertEquals(ConsignmentStatus.SUCCESSFUL, kept.getStatus());
        assertFalse("Updated address".equals(kept.getRemark()));
        // Both updates are acknowledged, collected or not: four from the pull plus two.
        assertEquals(6, OrderDesk.current().acknowledgementsOf(AppTestSupport.ACCOUNT).size());
    }

    /** Runs the order pull as the background service runs the task that MinutelyTask queues. */
    private void pullOrders() {
        new PullOrderTask(app).execute();
    }

    private TaskListActivity billTab() {
        return (TaskListActivity) AppTestSupport.tab(home, MainTabItemType.BILL);
    }

    private View popup(TaskListActivity taskList) {
        taskList.findViewById(R.id.more_button).performClick();
        // Each call clicks More again and returns the newest popup's content view.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Finds the row by order number, builds its view from the adapter and fails the test if no row
     * matches.
     */
    private View row(TaskListView list, String orderNumber) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TaskListView.TaskListViewModel model = (TaskListView.TaskListViewModel) list.getAdapter().getItem(i);
            if (orderNumber.equals(((Shipment) model.getData()).getOrderNumber())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for " + orderNumber);
    }

    /** Whether the app has asked for the service, or for the background task, since the last run of them. */
    private boolean queued(Class<?> type) {
        // A start counts when its component is the class itself, or when it names the class in the
        // taskClass extra; && binds tighter than ||, so the null guard covers only the component
        // check.
        for (Intent start : shadowOf(app).getAllStartedServices()) {
            if (start.getComponent() != null && type.getName().equals(start.getComponent().getClassName())
                    || type.equals(start.getSerializableExtra("taskClass"))) {
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted() {
        // Each call consumes one started-activity request, so successive calls see successive
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
