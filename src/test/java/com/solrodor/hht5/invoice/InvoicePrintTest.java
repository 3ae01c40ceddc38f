/*
 * Runs the invoice print screens against the test gateway and a shadowed Bluetooth printer,
 * checking what is printed, which invoice number is used and what record is uploaded. Each test
 * logs in, installs a printer, opens a print screen with bill numbers and charges, and downloads a
 * number segment before printing. Printing goes through a format dialog whose print or cancel
 * button is pressed. Output is read from BluetoothPrinter.printed() and records from PrintDesk
 * once queued services have run. Connecting, downloading and uploading finish asynchronously, so
 * helpers poll the main thread with awaitMain.
 */
package com.solrodor.hht5.invoice;

import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.BluetoothPrinter;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.MainTabItemType;
import com.solrodor.hht5.finance.UserFinanceActivity;
import com.solrodor.hht5.service.task.UploadInvoiceRecordTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.MainTabActivity;

import gateway.PrintDesk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = {BluetoothPrinter.class, BluetoothPrinter.Socket.class})
public class InvoicePrintTest {

    @Before
    public void setUp() throws Exception {
        // Set before any screen is built and cleared in tearDown, so the Spinner behaviour it
        // selects stays within this class's tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.startGateway();
        AppTestSupport.login(AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        // Default printer for every test: a device named SP1201 loaded with
        // BluetoothPrinter.INVOICES; some tests install another over it.
        BluetoothPrinter.install("SP1201", BluetoothPrinter.INVOICES);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The print screen as the shipment success screen opens it, with a number segment downloaded. */
    private static InvoicePrintActivity openWithInvoices(Class<? extends InvoicePrintActivity> screen, String... bills) {
        // The extras mimic the caller: freight 23 lies inside the 5 to 10000 range checked later,
        // and the customer name is what the printout must show.
        return downloadInvoices(Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("billNumberList", new ArrayList<>(Arrays.asList(bills)))
                .putExtra("freightCharge", 23f)
                .putExtra("customerName", "Nanshan Trading")).setup().get());
    }

    private static <T extends InvoicePrintActivity> T downloadInvoices(T print) {
        print.findViewById(R.id.download_invoices).performClick();
        // The download ends with a dialog titled Download complete, which is confirmed before the
        // screen is handed back.
        awaitMain(() -> "Download complete".equals(latestDialogText(R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        return print;
    }

    private static String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet, so awaitMain conditions can poll before the
        // first dialog exists.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog formatDialog() {
        // The latest dialog may be another one, such as a low-battery prompt, so this waits for
        // one holding invoice_format_view.
        awaitMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.invoice_format_view) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void confirmInDialog(int buttonId) {
        formatDialog().findViewById(buttonId).performClick();
    }

    private static Map<?, ?> uploadedRecord(int index) {
        // Robolectric only queues started services; running them sends the upload to the gateway,
        // and the wait ends once the record at index exists.
        AppTestSupport.runStartedServices();
        awaitMain(() -> PrintDesk.current().invoiceRecordsOf(AppTestSupport.ACCOUNT).size() > index);
        return PrintDesk.current().invoiceRecordsOf(AppTestSupport.ACCOUNT).get(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void printsTheInvoiceOnTheNextNumberAndRecordsIt() {
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        // A fresh segment starts at 00001201, so the first invoice takes that number.
        assertEquals("00001201", text(print, R.id.invoice_number));

        print.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.print_button);
        // A successful print finishes the screen; waiting on isFinishing lets the asynchronous
        // print complete before the output is read.
        awaitMain(print::isFinishing);

        String printed = BluetoothPrinter.printed();
        assertTrue(printed, printed.contains("Nanshan Trading"));
        assertTrue(printed, printed.contains("755800000017"));
        Map<?, ?> record = uploadedRecord(0);
        assertEquals("00001201", record.get("invoiceNumber"));
        assertEquals("144031400110", record.get("companyCode"));
        // Record fields compare as Double: validFlag is 1.0 for a printed invoice and 0.0 for a
        // void.
        assertEquals(1.0, record.get("validFlag"));
    }

    @Test
    public void aPrinterThatGoesOffWhilePrintingKeepsTheNumberAndRecordsNothing() {
        // The printer answers the status query, then fails the print itself.
        BluetoothPrinter.goOffAfterTheStatusQuery();
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        print.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.print_button);

        assertEquals(print.getString(R.string.connect_device_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(print.isFinishing());
        assertTrue(formatDialog().isShowing());
        // A new screen built from the same intent still offers 00001201, so the failed print did
        // not use up the number.
        assertEquals("00001201", text(Robolectric.buildActivity(InvoicePrintActivity.class, print.getIntent()).setup().get(), R.id.invoice_number));
        // Services are told apart by their taskClass extra; none started here is an
        // UploadInvoiceRecordTask.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .noneMatch(start -> UploadInvoiceRecordTask.class.equals(start.getSerializableExtra("taskClass"))));
    }

    @Test
    public void cancellingPrintsAVoidSlipAndUsesUpTheNumber() {
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        print.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.cancel_button);

        // Cancelling in the default layout prints a void slip, recognised by two characters of its
        // text.
        assertTrue(BluetoothPrinter.printed().contains("作"));
        assertTrue(BluetoothPrinter.printed().contains("废"));
        // The void takes one ticket and one number: 50 tickets become 49, and the next number
        // moves from 00001201 to 00001202.
        assertEquals("49", text(print, R.id.invoice_ticket));
        assertEquals("00001202", text(print, R.id.invoice_number));
        assertEquals(0.0, uploadedRecord(0).get("validFlag"));
        assertFalse(print.isFinishing());

        print.findViewById(R.id.print_button).performClick();
        EditText number = formatDialog().findViewById(R.id.invoice_number);
        assertEquals("00001202", number.getText().toString());
        // The dialog's number is editable; 00001204 is inside the segment, so the invoice is
        // recorded under it instead of 00001202.
        number.setText("00001204");
        confirmInDialog(R.id.print_button);
        awaitMain(print::isFinishing);
        assertEquals("00001204", uploadedRecord(1).get("invoiceNumber"));
        assertEquals(1.0, uploadedRecord(1).get("validFlag"));
    }

    @Test
    public void theDeliveryPrintRecordsEachOfItsBills() {
        // With two bills the screen shows the first number with the count appended,
        // 755800000017-2, and the printout carries 755800000017-2P.
        InvoicePrintActivity print = openWithInvoices(DeliveryPrintActivity.class, "755800000017", "755800000026");
        assertEquals("755800000017-2", text(print, R.id.bill_number_text_view));
        print.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.print_button);
        awaitMain(print::isFinishing);

        assertTrue(BluetoothPrinter.printed().contains("755800000017-2P"));
        // Waits until both records arrived; their order is not relied on, hence the set
        // comparison.
        uploadedRecord(1);
        List<Map<?, ?>> records = PrintDesk.current().invoiceRecordsOf(AppTestSupport.ACCOUNT);
        assertEquals(Set.of("755800000017", "755800000026"), Set.of(records.get(0).get("billNumber"), records.get(1).get("billNumber")));
        assertEquals(2.0, records.get(0).get("billCount"));
    }

    @Test
    public void aChosenLayoutIsKeptAndTheOneBlackFlagLayoutPrintsNoVoidSlip() {
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        ((Spinner) print.findViewById(R.id.tax_receipt)).setSelection(InvoiceType.NEW_ONE_BLACK_FLAG.ordinal());
        // The spinner's choice is stored in Configuration, which is how the chosen layout is kept.
        awaitMain(() -> Configuration.getSelectedInvoiceType() == InvoiceType.NEW_ONE_BLACK_FLAG);

        print.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.cancel_button);
        // In this layout the dialog's number field is disabled, no void slip is printed, the
        // ticket count stays at 50 and no upload starts.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.invoice_number).isEnabled());
        assertFalse(BluetoothPrinter.printed().contains("废"));
        assertEquals("50", text(print, R.id.invoice_ticket));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .noneMatch(start -> UploadInvoiceRecordTask.class.equals(start.getSerializableExtra("taskClass"))));
    }

    @Test
    public void theRulesOfTheInvoiceAndItsChargesAreChecked() {
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        ((EditText) print.findViewById(R.id.box_charge)).setText("120");
        print.findViewById(R.id.print_button).performClick();
        // A box charge of 120 exceeds the 100 limit, and freight of 4 falls below the minimum of
        // 5.
        assertEquals("The box charge may not exceed 100", ShadowToast.getTextOfLatestToast());

        ((EditText) print.findViewById(R.id.box_charge)).setText("");
        ((EditText) print.findViewById(R.id.freight_charge)).setText("4");
        print.findViewById(R.id.print_button).performClick();
        assertEquals("The freight must be between 5 and 10000", ShadowToast.getTextOfLatestToast());

        ((EditText) print.findViewById(R.id.freight_charge)).setText("23");
        print.findViewById(R.id.print_button).performClick();
        // An unused segment starts at 1201: a number below it is not the courier's.
        ((EditText) formatDialog().findViewById(R.id.invoice_number)).setText("00001200");
        confirmInDialog(R.id.print_button);
        // Fifty tickets from 1201 cover 1201 to 1250: 1200 is one below and 1251 one past the end,
        // so both are refused and the screen stays open.
        assertEquals(print.getString(R.string.invoice_warning_not_in_range), ShadowToast.getTextOfLatestToast());
        ((EditText) formatDialog().findViewById(R.id.invoice_number)).setText("00001251");
        confirmInDialog(R.id.print_button);
        assertEquals(print.getString(R.string.invoice_warning_not_in_range), ShadowToast.getTextOfLatestToast());
        assertFalse(print.isFinishing());
    }

    @Test
    public void aSegmentOfAnotherZoneOrNoneAtAllIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoicePrintActivity.class)
                .putExtra("billNumberList", new ArrayList<>(Arrays.asList("755800000017")))
                .putExtra("freightCharge", 23f);
        InvoicePrintActivity print = Robolectric.buildActivity(InvoicePrintActivity.class, intent).setup().get();
        print.findViewById(R.id.print_button).performClick();
        // Without a download there is no segment, so printing is refused at once.
        assertEquals(print.getString(R.string.invoice_warning_not_available), ShadowToast.getTextOfLatestToast());

        // The segment is downloaded under origin 010B, then the session switches to 755A; printing
        // asks for a reload naming both codes and sends nothing to the printer.
        Configuration.setLoginSessionOriginCode("010B");
        print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        Configuration.setLoginSessionOriginCode("755A");
        print.findViewById(R.id.print_button).performClick();
        assertEquals(print.getString(R.string.invoice_warning_need_reload, "010B", "755A"), ShadowToast.getTextOfLatestToast());
        assertEquals("", BluetoothPrinter.printed());
    }

    @Test
    public void otherBillsAreCheckedWithTheGatewayAndAnInvoicedOneIsLeftOut() {
        // Reaches the other-bill screen as a user does: home, bill tab, more menu, finance, tax
        // print.
        MainTabActivity home = AppTestSupport.loginToHome();
        AppTestSupport.tab(home, MainTabItemType.BILL).findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.finance).performClick();
        Activity finance = Robolectric.buildActivity(UserFinanceActivity.class, nextStarted()).setup().get();
        finance.findViewById(R.id.tax_print_button).performClick();
        // On this screen the bill number and freight are typed in rather than passed as extras.
        OtherBillPrintActivity other = downloadInvoices(Robolectric.buildActivity(OtherBillPrintActivity.class, nextStarted()).setup().get());
        ((EditText) other.findViewById(R.id.bill_number_edit_view)).setText("755800000035");
        ((EditText) other.findViewById(R.id.freight_charge)).setText("30");
        other.findViewById(R.id.print_button).performClick();
        confirmInDialog(R.id.print_button);
        awaitMain(other::isFinishing);
        assertEquals("755800000035", uploadedRecord(0).get("billNumber"));

        finance.findViewById(R.id.tax_print_button).performClick();
        OtherBillPrintActivity again = Robolectric.buildActivity(OtherBillPrintActivity.class, nextStarted()).setup().get();
        ((EditText) again.findViewById(R.id.bill_number_edit_view)).setText("755800000035");
        ((EditText) again.findViewById(R.id.freight_charge)).setText("30");
        again.findViewById(R.id.print_button).performClick();
        // On the second try the gateway reports 755800000035 as already invoiced, and the dialog
        // lists it under to_be_removed_bills.
        awaitMain(() -> latestDialogText(R.id.dialog_message).contains("755800000035"));
        assertTrue(latestDialogText(R.id.dialog_message).startsWith(again.getString(R.string.to_be_removed_bills)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Confirming clears the bill from the field, and the gateway still holds only the record
        // from the first print.
        assertEquals("", text(again, R.id.bill_number_edit_view));
        assertEquals(1, PrintDesk.current().invoiceRecordsOf(AppTestSupport.ACCOUNT).size());
    }

    private static Intent nextStarted() {
        // Takes the next started activity from the application's queue, so each call consumes one
        // launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anUnbondedPrinterIsDiscoveredPairedAndSwitchedOffAfterThePrint() {
        // Passing false installs the printer without a bond, so printing must first start
        // discovery.
        BluetoothDevice printer = BluetoothPrinter.install("HDT312", BluetoothPrinter.INVOICES, false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ActivityController<InvoicePrintActivity> controller = Robolectric.buildActivity(InvoicePrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoicePrintActivity.class)
                        .putExtra("billNumberList", new ArrayList<>(Arrays.asList("755800000017"))).putExtra("freightCharge", 23f)).setup();
        downloadInvoices(controller.get()).findViewById(R.id.print_button).performClick();
        awaitMain(adapter::isDiscovering);
        // Announces the printer as found; the screen then pairs and connects, and the format
        // dialog follows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        confirmInDialog(R.id.print_button);

        // Pairing used the PIN 0000.
        assertEquals("0000", new String(shadowOf(printer).getPin()));
        assertTrue(BluetoothPrinter.printed().contains("755800000017"));
        controller.destroy();
        // Destroying the screen leads to the adapter being disabled.
        awaitMain(() -> !adapter.isEnabled());
    }

    @Test
    public void withNoPrinterInReachTheConnectDialogOffersToRetry() {
        // With no bonded devices, the discovery that follows finds nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        print.findViewById(R.id.print_button).performClick();
        awaitMain(BluetoothAdapter.getDefaultAdapter()::isDiscovering);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        awaitMain(() -> print.getString(R.string.connect_device_fail).equals(latestDialogText(R.id.dialog_title)));
        assertEquals(print.getString(R.string.tip_reconnect_bluetooth), latestDialogText(R.id.dialog_message));
        // The failure dialog keeps its positive button visible, which is the offer to retry.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).getVisibility());
    }

    @Test
    public void aPrinterThatIsOffHasItsSocketClosed() {
        BluetoothPrinter.switchOff();
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        print.findViewById(R.id.print_button).performClick();
        awaitMain(BluetoothAdapter.getDefaultAdapter()::isDiscovering);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        awaitMain(() -> print.getString(R.string.connect_device_fail).equals(latestDialogText(R.id.dialog_title)));
        // After the connection to the switched-off printer fails, no socket is left open.
        assertEquals(0, BluetoothPrinter.openSockets());
    }

    @Test
    public void aLowBatteryAsksFirstAndTheWrongPaperIsRefused() {
        BluetoothPrinter.install("SP1202", BluetoothPrinter.LOW_BATTERY);
        InvoicePrintActivity print = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        print.findViewById(R.id.print_button).performClick();
        // A low-battery reply shows a confirm dialog first; accepting it leads on to the format
        // dialog.
        awaitMain(() -> print.getString(R.string.tip_low_battery_title).equals(latestDialogText(R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        formatDialog();

        // With electronic waybill paper loaded, the paper check fails and a toast reports it.
        BluetoothPrinter.install("SP1202", BluetoothPrinter.ELECTRONIC_WAYBILL);
        InvoicePrintActivity other = openWithInvoices(InvoicePrintActivity.class, "755800000017");
        other.findViewById(R.id.print_button).performClick();
        awaitMain(() -> other.getString(R.string.paper_type_of_invoices_is_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
