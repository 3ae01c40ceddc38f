/*
 * Drives the pickup workflow under Robolectric, with a gateway started before each test, stopped
 * after it, and the device model set to HHT5. Each test logs in, then presses F6 or taps an order,
 * and walks from screen to screen. The next helper finds the intent the last screen started and
 * builds that activity from it, and the other helpers type text or click views in it. Robolectric
 * doesn't deliver activity results, so screens opened for a result have theirs handed back by
 * hand. Uploads are checked by running the started services and reading what the gateway desk
 * holds for the test account.
 */
package com.solrodor.hht5.shipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.pickdestination.WorkflowPickDestinationActivity;
import com.solrodor.hht5.pickembargoshipment.WorkflowPickEmbargoShipmentActivity;
import com.solrodor.hht5.pickproducttype.WorkflowPickProductTypeActivity;
import com.solrodor.hht5.service.task.PullOrderTask;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.valueadded.ValueAddedServiceActivity;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.PickupDesk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pickup workflow on an HHT5 terminal (hardware scanner, typed bill numbers), from the home
 * screen's F6 key through both chains to the uploaded result, and the screens the success step
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PickupWorkflowTest {
    /**
     * The main bill every test collects. The success screen shows it in groups of three, and
     * collecting it a second time raises the repeat dialog.
     */
    private static final String BILL = "755123456789";

    @Before
    public void setUp() throws Exception {
        // The gateway must be up before any login the tests perform.
        AppTestSupport.startGateway();
        ShadowBuild.setDevice("HHT5");
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void skilledCollectScansDetailsCompletesUploadsAndStartsTheNextPickup() {
        Activity scan = collect(AppTestSupport.loginToHome());
        assertEquals(ShipmentScanActivity.class, scan.getClass());
        Activity success = scanAndDetail(scan, BILL, "010");
        assertEquals("755 123 456 789", text(success, R.id.success_bill_number));
        assertEquals("33", text(success, R.id.success_total_price));

        click(success, R.id.complete_button);
        // Completing an F6 pickup opens a fresh scan screen for the next bill. A bill from the
        // task list instead ends the workflow there.
        assertEquals(ShipmentScanActivity.class, next(success).getClass());
        Map<?, ?> uploaded = upload(1).get(0);
        assertEquals(BILL, ((Map<?, ?>) uploaded.get("masterWaybill")).get("waybillNumber"));
        assertEquals("010", uploaded.get("destinationCode"));
        assertEquals(33.0, uploaded.get("totalPrice"));
        assertEquals(5.0, ((Map<?, ?>) uploaded.get("result")).get("flag"));
    }

    @Test
    public void beginnerCollectPicksEmbargoDestinationAndProductBeforeTheDetail() {
        // Logs in with a second account and builds the home screen from the intent the login
        // started. On F6 this account gets the embargo picker first instead of the scan step.
        Intent home = shadowOf(AppTestSupport.login("000378", "654321")).getNextStartedActivity();
        Activity embargo = collect(Robolectric.buildActivity(MainTabActivity.class, home).setup().get());
        assertEquals(WorkflowPickEmbargoShipmentActivity.class, embargo.getClass());
        // The filter leaves exactly one embargo entry, and clicking it shows that entry's limit as
        // a toast.
        type(embargo, R.id.embargo_shipment_name, "Perf");
        ListView embargoes = (ListView) embargo.findViewById(R.id.embargo_shipment_list);
        assertEquals(1, embargoes.getCount());
        embargoes.performItemClick(null, 0, 0);
        assertEquals("Up to 50 ml", ShadowToast.getTextOfLatestToast());

        Activity destination = next(click(embargo, R.id.complete_button));
        assertEquals(WorkflowPickDestinationActivity.class, destination.getClass());
        type(destination, R.id.city_code_or_name_input, "755");
        assertEquals("Shenzhen", text(destination, R.id.search_result));

        Activity product = next(click(destination, R.id.complete_button));
        assertEquals(WorkflowPickProductTypeActivity.class, product.getClass());
        // The price is shown only once the weight is typed, so the test waits for 33.0 yuan for
        // weight 2 before it touches the rule list.
        type(product, R.id.pick_product_type_weight_input, "2");
        ListView rules = (ListView) product.findViewById(R.id.pick_product_type_list_view);
        AppTestSupport.awaitMain(() -> "33.0 yuan".contentEquals(text(product, R.id.total_price)));
        // Row 3 opens the special product dialog instead of finishing the pick. Row 0 is clicked
        // after it.
        rules.performItemClick(null, 3, 3);
        AppTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.special_product_type_fist_line));
        rules.performItemClick(null, 0, 0);

        Activity detail = next(click(product, R.id.complete_button));
        // The detail step arrives with the destination and weight taken from the pickers. In this
        // chain the scan comes after the detail, not before it.
        assertEquals("755", text(detail, R.id.destination_code));
        assertEquals("2", text(detail, R.id.weight));
        type(detail, R.id.consignee_phone, "13900000000");
        Activity scan = next(click(detail, R.id.complete_button));
        type(scan, R.id.bill_number, BILL);
        Activity success = next(click(scan, R.id.next_button));
        assertEquals("33", text(success, R.id.success_total_price));
    }

    @Test
    public void scanRefusesBadAndChildBillsAndWarnsOfABillDoneToday() {
        Activity scan = collect(AppTestSupport.loginToHome());
        // A bill number of the right length that the scan step refuses. The toast appears and
        // nothing is started.
        type(scan, R.id.bill_number, "755123456780");
        click(scan, R.id.next_button);
        assertEquals(scan.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        // The number the child-waybill screen accepts in a later test is refused here as a main
        // bill.
        type(scan, R.id.bill_number, "001000000019");
        click(scan, R.id.next_button);
        assertEquals(scan.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // Once this bill is completed it is on record, so typing it again on the next scan screen
        // raises a dialog. Its positive button still lets the pickup go on to the detail.
        click(scanAndDetail(scan, BILL, "010"), R.id.complete_button);
        Activity again = next(scan);
        type(again, R.id.bill_number, BILL);
        click(again, R.id.next_button);
        Dialog repeat = ShadowDialog.getLatestDialog();
        assertTrue(repeat.isShowing());
        repeat.findViewById(R.id.positive_button).performClick();
        assertEquals(ShipmentDetailActivity.class, next(again).getClass());
    }

    @Test
    public void detailChecksItsFieldsAndWarnsOfABlacklistedConsignee() {
        Activity scan = collect(AppTestSupport.loginToHome());
        type(scan, R.id.bill_number, BILL);
        Activity detail = next(click(scan, R.id.next_button));
        // Completing an empty detail starts nothing.
        click(detail, R.id.complete_button);
        assertNull(shadowOf(detail).getNextStartedActivity());
        type(detail, R.id.destination_code, "010");
        // a lone decimal point in a dimension gives no volumetric weight
        click(detail, R.id.weight_title);
        type(detail, R.id.width, "20");
        type(detail, R.id.height, "30");
        type(detail, R.id.length, ".");
        assertEquals("0", text(detail, R.id.weight));
        click(detail, R.id.volume_title);
        type(detail, R.id.weight, "2");
        // A six-digit phone is refused with a toast and the detail stays put.
        type(detail, R.id.consignee_phone, "123456");
        click(detail, R.id.complete_button);
        assertEquals(detail.getString(R.string.tip_phone_number_is_illegal), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // This phone brings up a warning whose message carries the reason checked below. The
        // warning's OK button still leads to the success screen.
        type(detail, R.id.consignee_phone, "13800000000");
        click(detail, R.id.complete_button);
        AppTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        Dialog blacklist = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) blacklist.findViewById(R.id.dialog_message)).getText().toString().contains("Refused to pay twice"));
        blacklist.findViewById(R.id.ok_button).performClick();
        assertEquals(ShipmentSuccessActivity.class, next(detail).getClass());
    }

    @Test
    public void abroadDestinationOffersThePortQueryAndTheHolidayTip() {
        Activity scan = collect(AppTestSupport.loginToHome());
        // Pins Joda-Time's current instant so the holiday check sees a known day.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2014, 12, 24, 10, 0).getMillis());
        type(scan, R.id.bill_number, BILL);
        Activity detail = next(click(scan, R.id.next_button));
        // An abroad code opens two dialogs: the port query first, then the holiday tip, in the
        // order getShownDialogs lists them.
        type(detail, R.id.destination_code, "001");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        assertEquals(QueryPortDialog.class, dialogs.get(0).getClass());
        assertTrue(((TextView) dialogs.get(1).findViewById(R.id.dialog_message)).getText().toString().contains("Christmas"));
    }

    @Test
    public void detailPicksItsDestinationAndProductOnThePickerScreens() {
        Activity scan = collect(AppTestSupport.loginToHome());
        type(scan, R.id.bill_number, BILL);
        Activity detail = next(click(scan, R.id.next_button));
        // A partial code is typed so that the destination picker opens with two matches.
        type(detail, R.id.destination_code, "02");
        click(detail, R.id.destination_title);
        // The started intent is kept so the picker's result can be delivered back against the same
        // request.
        Intent destinationIntent = shadowOf(detail).getNextStartedActivity();
        Activity destination = open(destinationIntent);
        assertEquals(2, ((ListView) destination.findViewById(R.id.destination_list)).getCount());
        type(destination, R.id.city_code_or_name_input, "020");
        click(destination, R.id.complete_button);
        returnResult(destination, detail, destinationIntent);
        // Picking on the picker writes both the code and the city back to the detail.
        assertEquals("020", text(detail, R.id.destination_code));
        assertEquals("Guangzhou", text(detail, R.id.destination_city));

        type(detail, R.id.weight, "3");
        click(detail, R.id.product_type_parent_view);
        Intent productIntent = shadowOf(detail).getNextStartedActivity();
        Activity product = open(productIntent);
        // With weight 3, one rule is listed. The test waits for it because the list is filled only
        // after the screen opens.
        AppTestSupport.awaitMain(() -> ((ListView) product.findViewById(R.id.pick_product_type_list_view)).getCount() == 1);
        click(product, R.id.complete_button);
        returnResult(product, detail, productIntent);
        assertEquals("22.0 yuan", text(detail, R.id.total_price));
    }

    @Test
    public void valueAddedServicesAddTheirFeesAndRefuseAnEmptyDeclaredValue() {
        Activity scan = collect(AppTestSupport.loginToHome());
        type(scan, R.id.bill_number, BILL);
        Activity detail = next(click(scan, R.id.next_button));
        type(detail, R.id.destination_code, "010");
        type(detail, R.id.weight, "2");
        // The value-added screen ticks a service by a click on its name. Completing with the value
        // field left empty is refused with a toast.
        click(detail, R.id.additional_services_view);
        Intent valueAddedIntent = shadowOf(detail).getNextStartedActivity();
        Activity valueAdded = open(valueAddedIntent);
        assertEquals(ValueAddedServiceActivity.class, valueAdded.getClass());
        View insurance = valueAdded.findViewById(R.id.value_insurance_item);
        insurance.findViewById(R.id.item_name).performClick();
        click(valueAdded, R.id.complete_button);
        assertEquals(valueAdded.getString(R.string.tip_value_added_service_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) insurance.findViewById(R.id.value_input_edit_view)).setText("2000");
        click(valueAdded, R.id.complete_button);
        // With 2000 declared, the screen finishes itself.
        assertTrue(valueAdded.isFinishing());
        // The result is sent with an empty intent and the total still changes, so the detail
        // doesn't take its new total from the result's extras.
        shadowOf(detail).receiveResult(valueAddedIntent, Activity.RESULT_OK, new Intent());
        // 43.0 is ten above the 33 this destination and weight reach on the success screen.
        assertEquals("43.0 yuan", text(detail, R.id.total_price));
        // A fractional extra fee is added in full.
        click(detail, R.id.additional_services_view);
        Intent extraIntent = shadowOf(detail).getNextStartedActivity();
        View extraFee = open(extraIntent).findViewById(R.id.extra_fee_item);
        extraFee.findViewById(R.id.item_name).performClick();
        ((EditText) extraFee.findViewById(R.id.value_input_edit_view)).setText("2.5");
        shadowOf(detail).receiveResult(extraIntent, Activity.RESULT_OK, new Intent());
        // 45.5 is the earlier 43.0 plus the 2.5 typed. The extra-fee screen is never completed;
        // only its result is delivered.
        assertEquals("45.5 yuan", text(detail, R.id.total_price));
    }

    @Test
    public void ticketIsCheckedAgainstTheGatewayAndLowersTheTotalShown() {
        Activity success = scanAndDetail(collect(AppTestSupport.loginToHome()), BILL, "010");
        tap(success, R.id.sf_ticket);
        Intent ticketIntent = shadowOf(success).getNextStartedActivity();
        Activity ticket = open(ticketIntent);
        // Asking for identification with no ticket number is refused with a toast.
        click(ticket, R.id.identifying_button);
        assertEquals(ticket.getString(R.string.sf_ticket_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        type(ticket, R.id.sf_ticket_number_input, "SF20140001");
        // With this code the gateway marks the ticket as used, and completing is refused.
        type(ticket, R.id.sf_ticket_identifying_code, "0000");
        click(ticket, R.id.identifying_button);
        AppTestSupport.awaitMain(() -> ticket.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.sf_ticket_has_used_block).getVisibility());
        click(ticket, R.id.complete_button);
        assertEquals(ticket.getString(R.string.sfticket_cant_use), ShadowToast.getTextOfLatestToast());

        // With this code the ticket is worth 10, which the test waits to see.
        type(ticket, R.id.sf_ticket_identifying_code, "4821");
        click(ticket, R.id.identifying_button);
        AppTestSupport.awaitMain(() -> "10".contentEquals(text(ticket, R.id.sf_coin_money)));
        click(ticket, R.id.complete_button);
        returnResult(ticket, success, ticketIntent);
        // 33 minus the ticket's 10 gives 23.
        assertEquals("23", text(success, R.id.success_total_price));
        click(success, R.id.complete_button);
        // The ticket number goes up with the result as its coupon code.
        assertEquals("SF20140001", upload(1).get(0).get("couponCode"));
    }

    @Test
    public void childWaybillsFeeDetailAndTrackingReasonGoWithTheBill() {
        Activity success = scanAndDetail(collect(AppTestSupport.loginToHome()), BILL, "010");
        tap(success, R.id.associate_child_waybill);
        Intent childIntent = shadowOf(success).getNextStartedActivity();
        Activity child = open(childIntent);
        // The child screen takes this number and refuses the next one with the bad-bill toast.
        scanByHardware(child, "001000000019");
        scanByHardware(child, "755000000019");
        assertEquals(child.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        click(child, R.id.next_button);
        returnResult(child, success, childIntent);
        // Once child waybills are attached, the convenience-store button is hidden entirely
        // (GONE).
        assertEquals(View.GONE, success.findViewById(R.id.convenience_store).getVisibility());

        click(success, R.id.fee_detail_view);
        Intent feeIntent = shadowOf(success).getNextStartedActivity();
        Activity fee = open(feeIntent);
        assertEquals("33", text(fee, R.id.total_fee));
        // Switches the fee to receiver pays before the fee screen's result is handed back.
        click(fee, R.id.is_receiver_pay_icon_view);
        returnResult(fee, success, feeIntent);

        tap(success, R.id.tracking_package);
        Intent trackIntent = shadowOf(success).getNextStartedActivity();
        Activity track = open(trackIntent);
        // The tracking reason is required. Row 1 is then picked.
        click(track, R.id.complete_button);
        assertEquals(track.getString(R.string.choose_tracking_package_reason), ShadowToast.getTextOfLatestToast());
        ((ListView) track.findViewById(R.id.failure_reason_list)).performItemClick(null, 1, 1);
        click(track, R.id.complete_button);
        returnResult(track, success, trackIntent);

        click(success, R.id.complete_button);
        Map<?, ?> uploaded = upload(1).get(0);
        assertEquals("001000000019", ((Map<?, ?>) ((List<?>) uploaded.get("childWaybills")).get(0)).get("waybillNumber"));
        // The tracking package reaches the gateway separately from the upload, so the test waits
        // for the list to fill.
        AppTestSupport.awaitMain(() -> !PickupDesk.current().trackingPackagesOf(AppTestSupport.ACCOUNT).isEmpty());
        assertEquals(BILL, PickupDesk.current().trackingPackagesOf(AppTestSupport.ACCOUNT).get(0).get("billNumber"));
    }

    @Test
    public void storeCodeTypedOrScannedIsKeptWithTheResult() {
        Activity success = scanAndDetail(collect(AppTestSupport.loginToHome()), BILL, "010");
        tap(success, R.id.convenience_store);
        Intent storeIntent = shadowOf(success).getNextStartedActivity();
        Activity store = open(storeIntent);
        // Clicking the store screen's title opens a scan screen for the store code. ENTER released
        // on its field returns the code.
        click(store, R.id.title);
        Intent scanIntent = shadowOf(store).getNextStartedActivity();
        Activity storeScan = open(scanIntent);
        type(storeScan, R.id.bill_number, "ST7550012");
        storeScan.findViewById(R.id.bill_number).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        returnResult(storeScan, store, scanIntent);
        assertEquals("ST7550012", text(store, R.id.store_code));
        click(store, R.id.complete_button);
        returnResult(store, success, storeIntent);
        // Once a store is chosen, the child-waybill button becomes INVISIBLE. Children hide the
        // store button with GONE instead.
        assertEquals(View.INVISIBLE, success.findViewById(R.id.associate_child_waybill).getVisibility());

        click(success, R.id.complete_button);
        assertEquals("ST7550012", upload(1).get(0).get("storeCode"));
    }

    @Test
    public void tappedOrderIsCollectedAndEndsTheWorkflowWhileAFailedOneGetsItsReason() {
        MainTabActivity home = AppTestSupport.loginToHome();
        // Pulls orders from the gateway into the task list shown on the bill tab.
        new PullOrderTask(RuntimeEnvironment.getApplication()).execute();
        Activity taskList = AppTestSupport.tab(home, MainTabItemType.BILL);
        TaskListView list = (TaskListView) taskList.findViewById(R.id.task_list);
        row(list, "ORD7550001").performClick();
        // Tapping an order opens the scan step directly from the task list.
        Activity success = scanAndDetail(next(taskList), BILL, "010");
        click(success, R.id.complete_button);
        // An order's pickup finishes the success screen and starts nothing next, and the runtime
        // database marks the order successful.
        assertTrue(success.isFinishing());
        assertNull(shadowOf(success).getNextStartedActivity());
        assertEquals(ConsignmentStatus.SUCCESSFUL, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550001").getStatus());

        // The failure button on the second row opens the reason screen. The reason is required
        // there.
        row(list, "ORD7550002").findViewById(R.id.shipment_failure_button).performClick();
        Activity failure = next(taskList);
        click(failure, R.id.complete_button);
        assertEquals(failure.getString(R.string.shipment_failure_reason_not_select), ShadowToast.getTextOfLatestToast());
        ((ListView) failure.findViewById(R.id.failure_reason_list)).performItemClick(null, 0, 0);
        click(failure, R.id.complete_button);
        assertEquals(ConsignmentStatus.FAILED, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550002").getStatus());
        // Flags are keyed by order id so the check holds whatever order the two uploads come in.
        Map<Object, Object> flags = new HashMap<>();
        for (Map<?, ?> uploaded : upload(2)) {
            flags.put(uploaded.get("orderId"), ((Map<?, ?>) uploaded.get("result")).get("flag"));
        }
        assertEquals(Map.of("ORD7550001", 5.0, "ORD7550002", 6.0), flags);
    }

    /**
     * Finds an order's row by its order number and builds a fresh view for it through the adapter.
     * The view is never attached to the list, yet clicks on it run the listeners the adapter set.
     * Throws an AssertionError naming the order when no row matches.
     */
    private static View row(TaskListView list, String orderNumber) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNumber.equals(((Shipment) ((TaskListView.TaskListViewModel) list.getAdapter().getItem(i)).getData()).getOrderNumber())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for " + orderNumber);
    }

    /** Presses F6 on the home screen, which starts the workflow that the account level chooses. */
    private static Activity collect(MainTabActivity home) {
        // Calls onKeyUp directly instead of dispatching the key through the window.
        home.onKeyUp(KeyEvent.KEYCODE_F6, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6));
        return next(home);
    }

    /** Types the bill on the scan step, then the destination, weight 2 and a phone on the detail step. */
    private static Activity scanAndDetail(Activity scan, String bill, String destination) {
        type(scan, R.id.bill_number, bill);
        Activity detail = next(click(scan, R.id.next_button));
        type(detail, R.id.destination_code, destination);
        type(detail, R.id.weight, "2");
        type(detail, R.id.consignee_phone, "13900000000");
        return next(click(detail, R.id.complete_button));
    }

    private static void scanByHardware(Activity activity, String barcode) {
        // Delivers the barcode as the scanner broadcast, the same action and extra the feeder test
        // uses.
        activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", barcode));
        AppTestSupport.awaitMain(() -> true);
    }

    /** Runs the uploads that the app submitted, until the stand-in holds as many results and none is pending. */
    private static List<Map<?, ?>> upload(int count) {
        // Robolectric doesn't run started services by itself, so they are run before the wait.
        // Results accumulate for the account, so count is a minimum and index 0 is the first held.
        AppTestSupport.runStartedServices();
        AppTestSupport.awaitMain(() -> PickupDesk.current().shipmentResultsOf(AppTestSupport.ACCOUNT).size() >= count
                && HistoryDatabaseHelper.historyDatabaseHelper().loadPendingShipmentResultAsc().isEmpty());
        return PickupDesk.current().shipmentResultsOf(AppTestSupport.ACCOUNT);
    }

    private static Activity next(Activity from) {
        AppTestSupport.awaitMain(() -> true);
        // Builds the activity that from started last. If it started nothing, the intent is null
        // and open fails on it.
        return open(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component. The intent is passed to buildActivity
            // so its extras reach onCreate, and setup takes the screen through create, start and
            // resume.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity click(Activity activity, int id) {
        // Fails with an assertion rather than a NullPointerException when the view is missing.
        // Returning the activity lets calls nest as next(click(...)).
        assertNotNull(activity.findViewById(id));
        activity.findViewById(id).performClick();
        AppTestSupport.awaitMain(() -> true);
        return activity;
    }

    /** Hands the result that the screen set to the one that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // The result code and intent are whatever from set with setResult. Passing the started
        // intent matches the request the screen was opened for.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppTestSupport.awaitMain(() -> true);
    }

    /** Taps one of the success screen's round buttons, whose inner button takes the click. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.button_background).performClick();
        AppTestSupport.awaitMain(() -> true);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        AppTestSupport.awaitMain(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
