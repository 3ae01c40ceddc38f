package com.solrodor.hht5.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.service.CodDeliveryLoadService;
import com.solrodor.hht5.shipment.ReportListActivity;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.util.CreditCardUtil;
import com.solrodor.hht5.util.PropertyUtil;

import gateway.DeliveryDesk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Cash on delivery: the COD pull on screen-on, the COD lists and the COD payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CodDeliveryTest {
    /**
     * Property that gates the pull; tearDown sets it back to false so later tests start without
     * it.
     */
    private static final String FLAG = "feature.cod.delivery.load.enabled";
    /** The COD bill that the gateway stand-in holds for courier 000378, 80 yuan. */
    private static final String COD_BILL = "010000000028";
    /**
     * Row positions in the payment type list; POS_TERMINAL is saved in the delivery result as pay
     * type "2".
     */
    private static final int POS_TERMINAL = 1;
    private static final int CREDIT_CARD = 2;

    private MenuTabActivity menu;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
        menu = AppTestSupport.operatorMenu();
    }

    @After
    public void tearDown() {
        PropertyUtil.propertyUtil().setProperty(FLAG, "false");
        AppTestSupport.stop();
    }

    @Test
    public void screenOnPullsTheCourierCodOrdersOnceWhenTheFeatureIsOn() {
        PropertyUtil.propertyUtil().setProperty(FLAG, "false");
        ServiceController<CodDeliveryLoadService> service = startCodLoadService();
        screenOn();
        // With the flag off a screen-on stores nothing.
        assertFalse(RuntimeDatabaseHelper.runtimeDatabaseHelper().existCodDeliveryByBillNumber(COD_BILL));

        PropertyUtil.propertyUtil().setProperty(FLAG, "true");
        screenOn();
        Delivery cod = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(COD_BILL);
        assertEquals(1, cod.getCodType());
        // With the flag on the pull stores the bill as COD type 1 with its 80 yuan.
        assertEquals(80f, cod.getCodMoney(), 0);
        // Confirmed at the first pull, the order is not handed out again.
        screenOn();
        // Two pulls with the flag on, yet one cod_download broadcast and one pending row: the
        // second pull brought nothing new.
        assertEquals(1, codDownloadBroadcasts());
        assertEquals(1, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadCodDeliveryByStatus(ConsignmentStatus.PENDING).size());

        HHT5Application.getInstance().logout();
        // Logout stops the service by its action alone; destroy then ends the controller's
        // service.
        assertEquals(CodDeliveryLoadService.ACTION, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
        service.destroy();
    }

    @Test
    public void codBillFromThePendingListIsPaidByTerminalAndMovesToTheProcessedList() {
        pullCodDeliveries();
        NormalDeliveryDetailActivity detail = Robolectric.buildActivity(NormalDeliveryDetailActivity.class,
                shadowOf(pendingCodList()).getNextStartedActivity()).setup().get();
        // A COD delivery hides the failure button, and tapping success before a payment type is
        // chosen only shows a toast.
        assertEquals(View.GONE, detail.findViewById(R.id.failure_button).getVisibility());
        detail.findViewById(R.id.success_button).performClick();
        assertEquals(detail.getString(R.string.select_cod_payment), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.cod_detail).performClick();
        CodDeliveryPaymentActivity payment = Robolectric.buildActivity(CodDeliveryPaymentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) payment.findViewById(R.id.cod_money)).setText("75.5");
        shadowOf((ListView) payment.findViewById(R.id.cod_pay_type_list_view)).performItemClick(POS_TERMINAL);
        payment.findViewById(R.id.success_button).performClick();
        // The description label shows the terminal type afterwards, so the payment screen's result
        // reached the detail screen.
        DeliveryTest.returnResult(detail, payment);
        assertEquals(detail.getString(R.string.pay_by_pos_terminal) + ":",
                ((TextView) detail.findViewById(R.id.pay_type_description)).getText().toString());
        detail.findViewById(R.id.success_button).performClick();
        // Confirms the dialog that success opens; the delivery result is then saved as pending in
        // the history database, with the typed 75.5 and pay type "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        DeliveryResult result = HistoryDatabaseHelper.historyDatabaseHelper().loadPendingDeliveryResult().get(0);
        assertEquals(COD_BILL, result.getWaybill().getWaybillNumber());
        assertEquals(75.5f, result.getCodMoney(), 0);
        assertEquals("2", result.getCodPayType());
        // The bill leaves the pending COD list for the processed one.
        assertEquals(1, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadProcessedCodDelivery().size());
        assertEquals(0, RuntimeDatabaseHelper.runtimeDatabaseHelper().loadCodDeliveryByStatus(ConsignmentStatus.PENDING).size());
    }

    @Test
    public void cardPaymentNeedsAnAmountAndGoesToThePaymentAppInCents() {
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = CreditCardUtil.CREDIT_CARD_PACKAGE;
        // Registers the card payment app's package so the screen finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(payApp);
        CodDeliveryPaymentActivity payment = paymentScreen();
        ListView payTypes = (ListView) payment.findViewById(R.id.cod_pay_type_list_view);
        ((EditText) payment.findViewById(R.id.cod_money)).setText("0");
        shadowOf(payTypes).performItemClick(CREDIT_CARD);
        // A zero amount blocks the card payment with a tip toast instead of starting the payment
        // app.
        assertEquals(payment.getString(R.string.pay_by_credit_card_tip), ShadowToast.getTextOfLatestToast());
        // A trailing zero of the cents keeps the fraction.
        ((EditText) payment.findViewById(R.id.cod_money)).setText("4.50");
        assertEquals("4.50", ((EditText) payment.findViewById(R.id.cod_money)).getText().toString());

        ((EditText) payment.findViewById(R.id.cod_money)).setText("4.99");
        shadowOf(payTypes).performItemClick(CREDIT_CARD);
        Intent purchase = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardUtil.CREDIT_CARD_PURCHASE_ACTIVITY, purchase.getComponent().getClassName());
        // 4.99 yuan goes to the payment app as 499 cents in paymentAmount, along with the bill
        // number.
        assertEquals(499L, purchase.getLongExtra("paymentAmount", 0));
        assertEquals(COD_BILL, purchase.getStringExtra("billNumber"));
        // RESULT_OK from the payment app finishes the payment screen, returning the card pay type
        // under cod_pay_type.
        shadowOf(payment).receiveResult(purchase, Activity.RESULT_OK, new Intent());
        assertTrue(payment.isFinishing());
        assertEquals(CodPayType.PAY_BY_CREDIT_CARD.getValue(), shadowOf(payment).getResultIntent().getIntExtra("cod_pay_type", 0));
    }

    @Test
    public void validateBySmsAsksTheGatewayToResendTheMessage() {
        CodDeliveryPaymentActivity payment = paymentScreen();
        payment.findViewById(R.id.validate_by_sms).performClick();
        // Waits until a toast exists before reading it, then checks that the gateway recorded one
        // resend for the COD bill.
        AppTestSupport.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(payment.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(COD_BILL), DeliveryDesk.current().smsSent());
    }

    /** Starts the service that the menu screen asked for by its action, as Android resolves it. */
    private static ServiceController<CodDeliveryLoadService> startCodLoadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Skips other started services until the one with the COD load action; the menu must have
        // asked for it, or the assertion fails.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !CodDeliveryLoadService.ACTION.equals(start.getAction())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        // Resolving the implicit intent checks that the manifest maps the action to
        // CodDeliveryLoadService.
        assertEquals(CodDeliveryLoadService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // Only onCreate runs; the screen-on pulls that follow need nothing more.
        return Robolectric.buildService(CodDeliveryLoadService.class, start).create();
    }

    /** The screen comes on; returns once the pull that it starts has ended. */
    private static void screenOn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the broadcast, which starts the pull.
        ShadowLooper.idleMainLooper();
        CountDownLatch pulled = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time in order, so the latch counts down
        // only after the pull queued before it has ended; the wait is capped at 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(pulled::countDown);
        try {
            assertTrue(pulled.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs what the pull posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static int codDownloadBroadcasts() {
        int count = 0;
        // Counts every cod_download broadcast sent so far in the test, including those from
        // earlier pulls.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action.cod_download".equals(broadcast.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static void pullCodDeliveries() {
        PropertyUtil.propertyUtil().setProperty(FLAG, "true");
        startCodLoadService();
        screenOn();
    }

    /** Opens the report tab's pending COD list and taps the COD bill. */
    private ReportListActivity pendingCodList() {
        menu.findViewById(R.id.report_button).performClick();
        // Idling commits the fragment transaction, so the report fragment can be found by its tag,
        // the button id as a string.
        ShadowLooper.idleMainLooper();
        View report = menu.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.report_button)).getView();
        assertTrue(report.isShown());
        // The menu list rows follow OrderOption's order, so the COD_DELIVERY ordinal is its
        // position.
        shadowOf((ListView) report.findViewById(R.id.menu_list_view)).performItemClick(OrderOption.COD_DELIVERY.ordinal());
        ReportListActivity list = AppTestSupport.openStarted(ReportListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.task_list);
        for (int position = 0; position < rows.getAdapter().getCount(); position++) {
            Object row = rows.getAdapter().getItem(position);
            // Looks through the rows for the COD bill's item; a fresh view built from it takes the
            // click that starts the detail, and the list is returned so the caller can read that
            // started intent.
            if (row instanceof DeliveryItemViewModel && COD_BILL.equals(((DeliveryItemViewModel) row).<Delivery>getData().getBillNumber())) {
                ((DeliveryItemViewModel) row).getView(null, rows).performClick();
                return list;
            }
        }
        throw new AssertionError(COD_BILL + " is not in the pending COD list");
    }

    private CodDeliveryPaymentActivity paymentScreen() {
        pullCodDeliveries();
        NormalDeliveryDetailActivity detail = Robolectric.buildActivity(NormalDeliveryDetailActivity.class,
                shadowOf(pendingCodList()).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.cod_detail).performClick();
        return Robolectric.buildActivity(CodDeliveryPaymentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }
}
