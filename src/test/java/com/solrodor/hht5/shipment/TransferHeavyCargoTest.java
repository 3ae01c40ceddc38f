/*
 * Drives the heavy-cargo transfer screen under Robolectric after logging in against the local
 * gateway. It reaches the screen the way a courier does: Bill tab, then the More popup, then the
 * transfer entry. Each test fills the bill number, customer phone and name through submit. It then
 * checks either the transfer recorded in the gateway's PrintDesk and the return to
 * MainTabActivity, or the toast shown for a refused input. The scan test builds the scan screen
 * itself and passes its result intent back through receiveResult.
 */
package com.solrodor.hht5.shipment;

import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.PrintDesk;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TransferHeavyCargoTest {
    /**
     * Built fresh before every test from the very intent the menu click started, so whatever
     * extras that menu adds reach the screen as they do in the app.
     */
    private TransferHeavyCargoActivity transfer;

    /** The transfer screen as the task list's More menu opens it. */
    @Before
    public void openFromTaskList() throws Exception {
        AppTestSupport.startGateway();
        MainTabActivity home = AppTestSupport.loginToHome();
        AppTestSupport.tab(home, MainTabItemType.BILL).findViewById(R.id.more_button).performClick();
        // The More button opens a popup window, not an activity, so the transfer entry is found in
        // the content view of the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.transfer_heavy_cargo_menu).performClick();
        // The menu click only records a start request; the activity is built from that intent by
        // hand, and setup() takes it through create, start and resume.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        transfer = Robolectric.buildActivity(TransferHeavyCargoActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    /**
     * Overwrites all three fields on each call and then presses the confirm button, so one screen
     * can be submitted several times in a row, as the refusal test does.
     */
    private void submit(String bill, String phone, String name) {
        ((EditText) transfer.findViewById(R.id.bill_number)).setText(bill);
        ((EditText) transfer.findViewById(R.id.customer_phone)).setText(phone);
        ((EditText) transfer.findViewById(R.id.customer_name)).setText(name);
        transfer.findViewById(R.id.success_button).performClick();
    }

    @Test
    public void transfersTheBillOnTheCustomersOrder() {
        // A bill the gateway accepts, paired with a phone that has an order; the outcome arrives
        // asynchronously, so the test waits through awaitMain until the activity is finishing.
        submit("755800000026", "13800000011", "Chen Jie");
        awaitMain(transfer::isFinishing);

        // On success the screen opens MainTabActivity, and the gateway's first held transfer for
        // the account pairs the customer's order ORD7550001 with the bill.
        assertEquals(MainTabActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        Map<?, ?> held = PrintDesk.current().heavyCargoTransfersOf(AppTestSupport.ACCOUNT).get(0);
        assertEquals("ORD7550001", held.get("orderId"));
        assertEquals("755800000026", held.get("billNumber"));
    }

    @Test
    public void aBadBillOrAPhoneWithNoOrderIsRefused() {
        // This bill differs from the accepted one only in its last digit; its error toast is read
        // right after the click, with no waiting, so this check runs synchronously.
        submit("755800000027", "13800000011", "Chen Jie");
        assertEquals(transfer.getString(R.string.bill_number_input_error), ShadowToast.getTextOfLatestToast());

        // An empty phone is refused synchronously as well, with its own toast.
        submit("755800000026", "", "Chen Jie");
        assertEquals(transfer.getString(R.string.customer_phone_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        // A well-formed bill with a phone that has no order does go to the gateway; the refusal
        // shows as the network error toast, the screen stays open and no transfer is held.
        submit("755800000026", "13700000000", "Chen Jie");
        awaitMain(() -> transfer.getString(R.string.net_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());
        assertTrue(PrintDesk.current().heavyCargoTransfersOf(AppTestSupport.ACCOUNT).isEmpty());
    }

    @Test
    public void theScannedBillComesBackIntoTheForm() {
        // The scan button starts the scan screen for a result; the request intent is used both to
        // build that screen and to deliver its answer back.
        transfer.findViewById(R.id.scan_bill_number).performClick();
        Intent scanIntent = shadowOf(transfer).getNextStartedActivityForResult().intent;
        TransferHeavyCargoScanActivity scan = Robolectric.buildActivity(TransferHeavyCargoScanActivity.class, scanIntent).setup().get();
        ((EditText) scan.findViewById(R.id.bill_number)).setText("755800000026");
        scan.findViewById(R.id.next_button).performClick();

        // The two activities were built separately, so the scan screen's result intent is handed
        // to the transfer screen by hand.
        shadowOf(transfer).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("755800000026", ((EditText) transfer.findViewById(R.id.bill_number)).getText().toString());
        // Once the scanned bill is filled in, focus moves to the phone field.
        assertTrue(transfer.findViewById(R.id.customer_phone).hasFocus());
    }
}
