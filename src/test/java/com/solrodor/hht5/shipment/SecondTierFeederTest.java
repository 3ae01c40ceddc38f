/*
 * Tests the second-tier feeder hand-over screen, reached before every test through the operator
 * menu and the feeder menu. A receiver is picked on the transfer-code spinner, which fills the
 * name spinner, and an employee code is typed. Bills are added by a typed ENTER or by a scanner
 * broadcast, and the screen counts them. Finishing starts an upload service whose records the
 * print desk keeps under the courier's account; each missing or wrong entry gets its own toast
 * instead.
 */
package com.solrodor.hht5.shipment;

import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.feederservice.SecondTierFeederMenuActivity;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.service.task.UploadFeederServiceTask;

import gateway.PrintDesk;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SecondTierFeederTest {
    /** An office-automation account of zone 010B, whose login opens the dashboard. */
    private static final String COURIER = "000378";
    private SecondTierFeederActivity feeder;

    /** Dashboard, Operation, the operator menu's last item, then the shipment hand-over. */
    @Before
    public void openFromTheOperatorMenu() throws Exception {
        // Set before any activity is built and cleared in tearDown, so it stays within this
        // class's tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.startGateway();
        MenuTabActivity menu = AppTestSupport.operatorMenu();
        ListView operator = menu.findViewById(R.id.menu_list_view);
        // The hand-over menu is the operator menu's last item.
        shadowOf(operator).performItemClick(operator.getAdapter().getCount() - 1);
        SecondTierFeederMenuActivity feederMenu = AppTestSupport.openStarted(SecondTierFeederMenuActivity.class);
        shadowOf((ListView) feederMenu.findViewById(R.id.listView)).performItemClick(0);
        feeder = AppTestSupport.openStarted(SecondTierFeederActivity.class);
        // Waits for two transfer codes. Finishing with no pick reports an empty code, so position
        // 0 gives no code and position 1 is the real one.
        awaitMain(() -> ((Spinner) feeder.findViewById(R.id.transfer_code_view)).getCount() == 2);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void pickReceiver(String employee) {
        ((Spinner) feeder.findViewById(R.id.transfer_code_view)).setSelection(1);
        // Selecting a code fills the name spinner after the selection, so the test waits for the
        // name before typing the employee.
        awaitMain(() -> "Qian Hao".equals(((Spinner) feeder.findViewById(R.id.transfer_name_view)).getSelectedItem()));
        ((EditText) feeder.findViewById(R.id.employee_code_view)).setText(employee);
    }

    private void scan(String bill) {
        feeder.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", bill));
        awaitMain(() -> true);
    }

    private void type(String bill) {
        EditText input = feeder.findViewById(R.id.input_number_view);
        input.setText(bill);
        // Both halves of the ENTER press are sent, as a key would deliver them.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private String total() {
        return ((TextView) feeder.findViewById(R.id.total_ticket_view)).getText().toString();
    }

    @Test
    public void handsTheScannedBillsToThePickedReceiverAndUploadsThem() {
        pickReceiver("000379");
        type("755800000044");
        scan("755800000035");
        // One typed bill and one scanned bill count as two.
        assertEquals("2", total());

        feeder.findViewById(R.id.finish_button).performClick();
        // Waits until the finish has started a service carrying the upload task class as its
        // extra.
        awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(start -> UploadFeederServiceTask.class.equals(start.getSerializableExtra("taskClass"))));
        AppTestSupport.runStartedServices();
        awaitMain(() -> PrintDesk.current().feederHandOversOf(COURIER).size() == 2);
        List<Map<?, ?>> held = PrintDesk.current().feederHandOversOf(COURIER);
        assertEquals("000379", held.get(0).get("transferToEmployee"));
        // Each record holds the receiver's employee code along with the transfer code and name
        // picked on the spinners.
        assertEquals("010T01", held.get(0).get("tranCode"));
        assertEquals("Qian Hao", held.get(0).get("tranName"));
    }

    @Test
    public void eachMissingOrWrongEntryIsToldAndNothingIsSaved() {
        feeder.findViewById(R.id.finish_button).performClick();
        assertEquals(feeder.getString(R.string.transfer_code_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        pickReceiver(COURIER);
        feeder.findViewById(R.id.finish_button).performClick();
        // The courier's own code is refused as the receiver.
        assertEquals(feeder.getString(R.string.forbidden_to_tranfer_self), ShadowToast.getTextOfLatestToast());

        ((EditText) feeder.findViewById(R.id.employee_code_view)).setText("000379");
        feeder.findViewById(R.id.finish_button).performClick();
        assertEquals(feeder.getString(R.string.input_bill_number_first), ShadowToast.getTextOfLatestToast());

        scan("755800000036");
        // This number is refused as illegal and not counted.
        assertEquals(feeder.getString(R.string.illegal_bill_number), ShadowToast.getTextOfLatestToast());
        scan("755800000035");
        scan("755800000035");
        // The second scan of the same bill is refused, so the total stays 1 and the screen stays
        // open.
        assertEquals(feeder.getString(R.string.bill_number_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("1", total());
        assertFalse(feeder.isFinishing());
    }
}
