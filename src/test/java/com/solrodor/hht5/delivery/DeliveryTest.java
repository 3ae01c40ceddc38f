/*
 * End-to-end Robolectric tests of the delivery screens, run against the gateway that setUp starts
 * and tearDown stops. Each test drives real activities by clicks and by enter(), which imitates a
 * scanner. Robolectric does not launch started activities, so each test builds the next screen
 * from the intent its caller recorded, and returnResult passes a finished screen's result back by
 * hand. Outcomes are checked in the runtime and history databases and in what DeliveryDesk
 * recorded as uploaded. enter and returnResult are package-level static helpers, so other tests in
 * the package can reuse them.
 */
package com.solrodor.hht5.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.shipment.ConvenienceStoreActivity;
import com.solrodor.hht5.shipment.SFTicketActivity;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.DeliveryDesk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Delivery: scan, detail, abnormal delivery, oversea preparation, convenience exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DeliveryTest {
    /**
     * Both bills pass the scan screens' bill check in these tests; 755123456780 is the number the
     * tests expect to be rejected as invalid.
     */
    private static final String BILL = "755123456789";
    private static final String OTHER_BILL = "755123456798";
    /**
     * This is a position in the failure reason list, not a stored code. The tests expect position
     * 1 to be saved with reason code "2".
     */
    private static final int REFUSED_BY_THE_CONSIGNEE = 1;

    @Before
    public void setUp() throws Exception {
        // A fresh gateway for each test, paired with stop() in tearDown, so uploads recorded by
        // one test do not leak into the next.
        AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void scannedBillDeliveredWithAStoreCodeAndATicketIsStoredAndUploaded() {
        // Goes from home to the scan screen and then to the detail screen of BILL, so this test
        // starts with the bill already accepted.
        DeliveryDetailActivity detail = openDetail(scanScreen(AppTestSupport.loginToHome()), BILL);

        // The store and ticket entries are included layouts. The click must reach the inner
        // button_background view, not the container.
        detail.findViewById(R.id.convenience_store).findViewById(R.id.button_background).performClick();
        // The store screen is built from the intent the detail screen recorded. Its result only
        // reaches the detail screen through returnResult below.
        ConvenienceStoreActivity store = Robolectric.buildActivity(ConvenienceStoreActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) store.findViewById(R.id.store_code)).setText("755S001");
        store.findViewById(R.id.complete_button).performClick();
        returnResult(detail, store);
        detail.findViewById(R.id.delivery_sf_ticket).findViewById(R.id.button_background).performClick();
        SFTicketActivity ticket = Robolectric.buildActivity(SFTicketActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) ticket.findViewById(R.id.sf_ticket_number_input)).setText("SF20140001");
        ((EditText) ticket.findViewById(R.id.sf_ticket_identifying_code)).setText("4821");
        ticket.findViewById(R.id.identifying_button).performClick();
        // Ticket identification finishes asynchronously. Completing before result_view is visible
        // would return the ticket screen's result too early.
        AppTestSupport.awaitMain(() -> ticket.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
        ticket.findViewById(R.id.complete_button).performClick();
        returnResult(detail, ticket);
        // Only checks that the tip contains "10" after the ticket is accepted; the rest of the tip
        // text is not matched.
        assertTrue(((TextView) detail.findViewById(R.id.delivery_sf_ticket_tip_view)).getText().toString().contains("10"));
        detail.findViewById(R.id.success_button).performClick();

        // A successful delivery sends the courier back to the scan screen for the next bill.
        assertEquals(DeliveryScanActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The SUCCESSFUL status is already saved locally before any upload runs.
        assertEquals(ConsignmentStatus.SUCCESSFUL, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(BILL).getStatus());
        // The upload runs in a started service. Robolectric only runs it when asked, and the test
        // then waits until the history database has no pending result left.
        AppTestSupport.runStartedServices();
        AppTestSupport.awaitMain(() -> HistoryDatabaseHelper.historyDatabaseHelper().loadPendingDeliveryResult().isEmpty());
        List<Map<?, ?>> uploaded = DeliveryDesk.current().deliveryResultsOf(AppTestSupport.ACCOUNT);
        assertEquals(1, uploaded.size());
        // The waybill arrives as a nested map, so its number is read one level down.
        assertEquals(BILL, ((Map<?, ?>) uploaded.get(0).get("waybill")).get("waybillNumber"));
        assertEquals("755S001", uploaded.get(0).get("storeCode"));
        assertEquals("SF20140001", uploaded.get(0).get("couponCode"));
        // The gateway holds the received flag as a Double. The int constant is widened to double
        // so assertEquals compares equal boxed types.
        assertEquals((double) TaskResult.FLAG_NORMAL, ((Map<?, ?>) uploaded.get(0).get("result")).get("flag"));
    }

    @Test
    public void scanRefusesBadBillsAndCodBillsInABatchAndWarnsOfBillsDeliveredToday() {
        // The scan screen is kept so that several bills can be entered on the same screen.
        DeliveryScanActivity scan = Robolectric.buildActivity(DeliveryScanActivity.class,
                scanScreen(AppTestSupport.loginToHome())).setup().get();
        enter(scan, "755123456780");
        assertEquals(scan.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        // A rejected bill opens nothing. getNextStartedActivity removes the intent it returns, so
        // this null refers only to intents recorded since the last read.
        assertNull(shadowOf(scan).getNextStartedActivity());

        // A COD delivery for OTHER_BILL is saved in the runtime database before scanning, so the
        // scan screen can see its COD data.
        Delivery cod = new Delivery();
        cod.setBillNumber(OTHER_BILL);
        cod.setLoginAccountId(AppTestSupport.ACCOUNT);
        cod.setCodType(1);
        cod.setCodMoney(20);
        RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertIfNotDelivered(Collections.singletonList(cod));
        ((CheckBox) scan.findViewById(R.id.multiple_bill_checkbox)).setChecked(true);
        enter(scan, BILL);
        enter(scan, OTHER_BILL);
        assertEquals(scan.getString(R.string.can_not_multiple_scan_cod_delivery_bill), ShadowToast.getTextOfLatestToast());

        // A delivery already finished today is saved in the history database. It gets today's
        // timestamp so the scan screen treats it as delivered today.
        Delivery delivered = new Delivery();
        delivered.setBillNumber("755123456804");
        delivered.setStatus(ConsignmentStatus.SUCCESSFUL);
        delivered.setCreatedTimestamp(Clock.now());
        HistoryDatabaseHelper.historyDatabaseHelper().insertDeliveryResult(Delivery.toDeliveryResult(scan, delivered, 1));
        enter(scan, "755123456804");
        // Scanning that bill shows a warning dialog and opens no detail screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void failureFromTheDetailStoresTheChosenReason() {
        DeliveryDetailActivity detail = openDetail(scanScreen(AppTestSupport.loginToHome()), BILL);
        detail.findViewById(R.id.failure_button).performClick();
        SubmitDeliveryFailureReasonActivity reasons = Robolectric.buildActivity(SubmitDeliveryFailureReasonActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        // Completing with no reason chosen is refused with a toast, and the reason screen stays
        // open.
        reasons.findViewById(R.id.delivery_failure_complete).performClick();
        assertEquals(reasons.getString(R.string.delivery_failure_reason_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(reasons.isFinishing());
        chooseReason(reasons, REFUSED_BY_THE_CONSIGNEE);
        returnResult(detail, reasons);

        // The failure is the only pending result at this point, so get(0) reads it.
        DeliveryResult result = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingDeliveryResult().get(0);
        assertEquals(BILL, result.getWaybill().getWaybillNumber());
        assertEquals(TaskResult.FLAG_ABNORMAL, result.getResult().getFlag());
        assertEquals("2", result.getResult().getReasonCode());
        // The runtime copy of the delivery is marked FAILED along with the abnormal history
        // result.
        assertEquals(ConsignmentStatus.FAILED, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(BILL).getStatus());
    }

    @Test
    public void abnormalDeliveryStoresEveryScannedBillAsFailed() {
        MenuTabActivity menu = AppTestSupport.operatorMenu();
        // Menu position 3 of the operator menu opens the abnormal delivery scan screen.
        shadowOf((ListView) menu.findViewById(R.id.menu_list_view)).performItemClick(3);
        FailureDeliveryScanActivity scan = Robolectric.buildActivity(FailureDeliveryScanActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((CheckBox) scan.findViewById(R.id.multiple_bill_checkbox)).setChecked(true);
        enter(scan, BILL);
        enter(scan, OTHER_BILL);
        // Both scanned bills are passed on together, so one chosen reason is applied to each of
        // them.
        scan.findViewById(R.id.next_button).performClick();
        SubmitDeliveryFailureReasonActivity reasons = Robolectric.buildActivity(SubmitDeliveryFailureReasonActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        chooseReason(reasons, REFUSED_BY_THE_CONSIGNEE);
        returnResult(scan, reasons);

        List<DeliveryResult> results = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingDeliveryResult();
        // One pending result per scanned bill, each checked for the abnormal flag, the reason code
        // and the FAILED status.
        assertEquals(2, results.size());
        for (DeliveryResult result : results) {
            assertEquals(TaskResult.FLAG_ABNORMAL, result.getResult().getFlag());
            assertEquals("2", result.getResult().getReasonCode());
            assertEquals(ConsignmentStatus.FAILED, RuntimeDatabaseHelper.runtimeDatabaseHelper()
                    .loadDeliveryByBillNumber(result.getWaybill().getWaybillNumber()).getStatus());
        }
        // After the reason comes back, the screen leaves multi-bill mode.
        assertFalse(((CheckBox) scan.findViewById(R.id.multiple_bill_checkbox)).isChecked());
        AppTestSupport.runStartedServices();
        // Waits until the gateway has received both results for account 000378.
        AppTestSupport.awaitMain(() -> DeliveryDesk.current().deliveryResultsOf("000378").size() == 2);
    }

    /**
     * The method-level Config switches this test to English, replacing the class's zh-rCN locale.
     */
    @Test
    @Config(qualifiers = "en")
    public void overseaDeliveryTakesOnlyTheBillsPreparedByTheFetchAction() {
        MenuTabActivity menu = AppTestSupport.operatorMenu();
        shadowOf((ListView) menu.findViewById(R.id.menu_list_view)).performItemClick(4);
        // Lets the work posted by the item click run before the started intent is read.
        ShadowLooper.idleMainLooper();
        PrepareDeliveryScanActivity prepare = Robolectric.buildActivity(PrepareDeliveryScanActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        enter(prepare, BILL);
        // Next finishes the preparing screen, and the prepared bill is saved as PENDING.
        prepare.findViewById(R.id.next_button).performClick();
        assertTrue(prepare.isFinishing());
        assertEquals(ConsignmentStatus.PENDING, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(BILL).getStatus());

        // F7 on the operator menu opens the oversea delivery scan screen.
        menu.onKeyUp(KeyEvent.KEYCODE_F7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        DeliveryScanOverseaActivity scan = Robolectric.buildActivity(DeliveryScanOverseaActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // OTHER_BILL was never prepared, so it is refused with a toast and no screen opens. Only
        // BILL goes on to the detail screen.
        enter(scan, OTHER_BILL);
        assertEquals(scan.getString(R.string.prepare_delivery_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        enter(scan, BILL);
        assertEquals(DeliveryDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void convenienceExchangeFromTheTaskListIsQueuedAndUploaded() {
        // The convenience exchange entry sits in the More popup of the task list's BILL tab.
        AppTestSupport.tab(AppTestSupport.loginToHome(), MainTabItemType.BILL).findViewById(R.id.more_button).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.convenience_exchange_menu).performClick();
        // The exchange screen is started through the application context, so its intent is read
        // from the application's shadow, not from an activity's.
        ConvenienceDeliveryExchangeActivity exchange = Robolectric.buildActivity(ConvenienceDeliveryExchangeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // Completing with no store code marks the store code container with the input_required
        // colour.
        exchange.findViewById(R.id.complete_button).performClick();
        assertEquals(exchange.getColor(R.color.input_required),
                ((ColorDrawable) exchange.findViewById(R.id.store_code_container).getBackground()).getColor());
        ((EditText) exchange.findViewById(R.id.store_code)).setText("755S001");
        enter(exchange, "755123456780");
        assertEquals(exchange.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        enter(exchange, BILL);
        // The count label shows 1: the rejected bill was not counted, and only BILL was.
        assertEquals("1", ((TextView) exchange.findViewById(R.id.bill_number_count_label)).getText().toString());
        exchange.findViewById(R.id.complete_button).performClick();
        assertTrue(exchange.isFinishing());

        AppTestSupport.runStartedServices();
        // The exchange waits in the runtime database until the upload service sends it. The test
        // waits for that queue to empty before reading the gateway's records.
        AppTestSupport.awaitMain(() -> RuntimeDatabaseHelper.runtimeDatabaseHelper().loadPendingUploadConvenienceDeliveries().isEmpty());
        List<Map<?, ?>> uploaded = DeliveryDesk.current().exchangesOf(AppTestSupport.ACCOUNT);
        assertEquals(1, uploaded.size());
        assertEquals(BILL, uploaded.get(0).get("billNumber"));
        assertEquals("755S001", uploaded.get(0).get("storeCode"));
    }

    /** Presses F7 on the home screen; returns the intent of the delivery scan screen that it opens. */
    private static Intent scanScreen(MainTabActivity home) {
        home.onKeyUp(KeyEvent.KEYCODE_F7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        // getNextStartedActivity takes the intent out of the queue, so each started screen can be
        // read only once.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Expects the bill to be accepted. For a rejected bill no intent is recorded, and building the
     * detail screen would get null.
     */
    private static DeliveryDetailActivity openDetail(Intent scanScreen, String billNumber) {
        DeliveryScanActivity scan = Robolectric.buildActivity(DeliveryScanActivity.class, scanScreen).setup().get();
        enter(scan, billNumber);
        return Robolectric.buildActivity(DeliveryDetailActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
    }

    /** Types the bill number and presses Enter, as the scanner's keyboard wedge does. */
    static void enter(Activity scan, String billNumber) {
        EditText billNumberText = (EditText) scan.findViewById(R.id.bill_number);
        billNumberText.setText(billNumber);
        // Both Enter key actions are sent, so a listener that checks either action sees the key.
        billNumberText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        billNumberText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Runs the handlers posted by the key events, such as toasts or screen starts, before the
        // caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static void chooseReason(SubmitDeliveryFailureReasonActivity reasons, int position) {
        QueryFailureReasonView reasonView = (QueryFailureReasonView) reasons.findViewById(R.id.failure_reason_view);
        // The reason list sits inside QueryFailureReasonView, so it is looked up through that
        // view.
        shadowOf((ListView) reasonView.findViewById(R.id.failure_reason_list)).performItemClick(position);
        reasons.findViewById(R.id.delivery_failure_complete).performClick();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity caller, Activity finished) {
        // A result is only final once the screen is finishing, so the helper fails early if it is
        // not.
        assertTrue(finished.isFinishing());
        // receiveResult finds the request code through the intent that started the screen for a
        // result. That intent is taken from the caller's queue here.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
