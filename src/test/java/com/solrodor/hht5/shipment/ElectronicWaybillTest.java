/*
 * Robolectric tests for the electronic waybill screen, run against the local gateway and a shadow
 * Bluetooth printer installed as model SP1201. Each test opens the screen from the task list's
 * More menu, fills in the sender and consignee, and waits for the city lookup, the product choice
 * and the freight. printAndUpload presses print, waits for the sender copy and for the screen to
 * finish, runs the started upload service, and returns the first waybill the gateway's print desk
 * holds. The pool starts with five numbers, and a print that goes through removes the number it
 * used.
 */
package com.solrodor.hht5.shipment;

import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.BluetoothPrinter;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.service.task.UploadElectronicWaybillTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.GatewayServer;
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

/**
 * BluetoothPrinter is registered as a shadow, so printing writes to its buffer, which printed()
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = BluetoothPrinter.class)
public class ElectronicWaybillTest {

    @Before
    public void setUp() throws Exception {
        // Turns on Robolectric's real spinner selection for the product spinner; tearDown clears
        // the property again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.startGateway();
        BluetoothPrinter.install("SP1201", BluetoothPrinter.ELECTRONIC_WAYBILL);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static ElectronicDetailActivity openFromTaskList() {
        return openFromTaskList(true);
    }

    /** The e-waybill screen as the task list's More menu opens it, the gateway up or not by then. */
    private static ElectronicDetailActivity openFromTaskList(boolean gatewayUp) {
        MainTabActivity home = AppTestSupport.loginToHome();
        // Stopping the gateway after login but before the screen opens leaves it unable to
        // download numbers, which is the case withoutNumbersNothingIsPrinted tests.
        if (!gatewayUp) {
            GatewayServer.stop();
        }
        AppTestSupport.tab(home, MainTabItemType.BILL).findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.electronic_waybill_menu).performClick();
        // The screen is built from the intent that the menu item started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ElectronicDetailActivity.class, next).setup().get();
    }

    private static void fillIn(ElectronicDetailActivity detail) {
        type(detail, R.id.send_telephone_edit_text, "13800000000");
        type(detail, R.id.contract_edit_text, "Wang Fang");
        type(detail, R.id.send_company_edit_text, "Nanshan Trading");
        type(detail, R.id.send_address_edit_text, "1 Keji Road Nanshan Shenzhen");
        type(detail, R.id.consign_edit_text, "Documents");
        type(detail, R.id.number_edit_text, "2");
        type(detail, R.id.city_code, "010");
        type(detail, R.id.consignee_telephone_edit_text, "13900000000");
        type(detail, R.id.consignee_name_edit_text, "Liu Yang");
        type(detail, R.id.consignee_company_edit_text, "Chaoyang Books");
        type(detail, R.id.consignee_address_edit_text, "8 Jianguo Road Chaoyang Beijing");
        Spinner product = detail.findViewById(R.id.product_type_spinner);
        // City code 010 must resolve to Beijing, the product spinner must have a selection, and
        // the freight must have moved off "0.0" before the form counts as filled in.
        awaitMain(() -> "Beijing".equals(text(detail, R.id.city_name)) && product.getSelectedItem() != null
                && !"0.0".equals(text(detail, R.id.freight_edit_text)));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Map<?, ?> printAndUpload(ElectronicDetailActivity detail) {
        detail.findViewById(R.id.print_button).performClick();
        // The screen finishes only after a print that goes through. The upload task is queued as a
        // started service, so the services are run before the test waits on the gateway.
        awaitMain(() -> detail.isFinishing() && BluetoothPrinter.printed().contains("Sender copy"));
        AppTestSupport.runStartedServices();
        awaitMain(() -> !PrintDesk.current().electronicWaybillsOf(AppTestSupport.ACCOUNT).isEmpty());
        return PrintDesk.current().electronicWaybillsOf(AppTestSupport.ACCOUNT).get(0);
    }

    @Test
    public void printsTheWaybillOnAPooledNumberAndUploadsIt() {
        ElectronicDetailActivity detail = openFromTaskList();
        awaitMain(() -> "5".equals(text(detail, R.id.available_bill_count_text_view)));
        fillIn(detail);

        Map<?, ?> held = printAndUpload(detail);
        String printed = BluetoothPrinter.printed();
        // The barcode line of the printout carries the waybill number that the gateway received.
        assertTrue(printed, printed.contains("BARCODE 128 2 1 64 120 10 " + held.get("waybillNo")));
        assertTrue(printed, printed.contains("To: Liu Yang 13900000000"));
        assertEquals("010", held.get("destZoneCode"));
        // Printing uses up one of the five pooled numbers, leaving four, and the number used is no
        // longer among them.
        assertEquals(4, Configuration.getElectricBillNumbers().size());
        assertFalse(Configuration.getElectricBillNumbers().contains(held.get("waybillNo")));
    }

    @Test
    public void aPrinterThatGoesOffWhilePrintingSavesNoWaybill() {
        ElectronicDetailActivity detail = openFromTaskList();
        awaitMain(() -> "5".equals(text(detail, R.id.available_bill_count_text_view)));
        fillIn(detail);
        // The printer answers the status query and then drops, so the print fails with the connect
        // error toast.
        BluetoothPrinter.goOffAfterTheStatusQuery();

        detail.findViewById(R.id.print_button).performClick();
        awaitMain(() -> detail.getString(R.string.connect_device_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        // No UploadElectronicWaybillTask was started, so no waybill was saved.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .noneMatch(start -> UploadElectronicWaybillTask.class.equals(start.getSerializableExtra("taskClass"))));
    }

    @Test
    public void historyReprintsAWaybillAndLoadsItIntoANewOne() {
        ElectronicDetailActivity first = openFromTaskList();
        awaitMain(() -> "5".equals(text(first, R.id.available_bill_count_text_view)));
        fillIn(first);
        Object number = printAndUpload(first).get("waybillNo");

        // A second, empty screen opens the history for a result; the waybill printed by the first
        // screen is the one list entry.
        ElectronicDetailActivity detail = Robolectric.buildActivity(ElectronicDetailActivity.class).setup().get();
        detail.findViewById(R.id.history_button).performClick();
        Intent historyIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ElectronicHistoryActivity history = Robolectric.buildActivity(ElectronicHistoryActivity.class, historyIntent).setup().get();
        ListView list = history.findViewById(R.id.listView);
        awaitMain(() -> list.getAdapter().getCount() == 1);

        // Reprint with nothing selected only shows a toast.
        history.findViewById(R.id.reprint_button).performClick();
        assertEquals(history.getString(R.string.please_select_one_electronic_waybill_history), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        // The printer is installed again before the reprint.
        BluetoothPrinter.install("SP1201", BluetoothPrinter.ELECTRONIC_WAYBILL);
        history.findViewById(R.id.reprint_button).performClick();
        awaitMain(() -> BluetoothPrinter.printed().contains("Sender copy"));
        assertTrue(BluetoothPrinter.printed().contains("BARCODE 128 2 1 64 120 10 " + number));

        history.findViewById(R.id.load_button).performClick();
        // The history's result is handed back to the detail screen by hand, which fills its fields
        // from the loaded waybill.
        shadowOf(detail).receiveResult(historyIntent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertEquals("Wang Fang", text(detail, R.id.contract_edit_text));
        assertEquals("8 Jianguo Road Chaoyang Beijing", text(detail, R.id.consignee_address_edit_text));
    }

    @Test
    public void withoutNumbersNothingIsPrinted() {
        // With no numbers in the pool, print asks for numbers first, the download button stays
        // enabled and nothing reaches the printer.
        ElectronicDetailActivity detail = openFromTaskList(false);
        fillIn(detail);

        detail.findViewById(R.id.print_button).performClick();
        assertEquals(detail.getString(R.string.load_bill_numbers_first), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.findViewById(R.id.download_electric_bill).isEnabled());
        assertEquals("", BluetoothPrinter.printed());
    }

    @Test
    public void aMissingSenderFieldTurnsBackToTheSenderPage() {
        ElectronicDetailActivity detail = openFromTaskList();
        awaitMain(() -> "5".equals(text(detail, R.id.available_bill_count_text_view)));
        fillIn(detail);
        // The consignment field is emptied and the pay page shown, so print has to switch back to
        // the sender page and focus that field; the pool stays at five.
        type(detail, R.id.consign_edit_text, "");
        detail.findViewById(R.id.pay_info).performClick();

        detail.findViewById(R.id.print_button).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sender_info_view).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.express_info_view).getVisibility());
        assertTrue(detail.findViewById(R.id.consign_edit_text).hasFocus());
        assertEquals(5, Configuration.getElectricBillNumbers().size());
    }
}
