/*
 * Drives the delivery scan screen, which F7 on home opens after login, through each way a bill
 * number can arrive: the HHT5 scanner broadcast, a camera preview frame decoded with zxing, a
 * bonded Bluetooth gun over an RFCOMM socket, and typed input checked against its check digit and
 * the delivery history. A bill that is accepted ends with the scan starting
 * DeliveryDetailActivity, whose "delivery" extra lists the bills handed on; deliveredBills reads
 * that intent. A gateway starts before each test. Afterwards the Bluetooth scanner feature is
 * switched off again, because one test turns it on through the settings screen, and the app state
 * is stopped.
 */
package com.solrodor.hht5.view;

import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmerio.scan.BackPowerDeviceListActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;
import com.solrodor.hht5.personalinfo.ConfigurationActivity;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ways a bill number reaches the delivery scan that F7 opens from home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ScanDevicesTest {
    /** Digits 3 to 10 weigh 15, 13, ..., 1; the digit sums give 51, so the check digit is 9. */
    private static final String BILL = "755123456789";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        // With this feature on, opening the scan shows the gun dialog that the Bluetooth test
        // relies on, so it must not stay on for other tests.
        PropertyUtil.propertyUtil().setProperty(PropertyUtil.FEATURE_BLUETOOTH_SCANNER_ENABLE, "false");
        AppTestSupport.stop();
    }

    @Test
    public void hardwareScannerOfAnHht5AddsTheBill() {
        // On a device named HHT5 the screen listens for the scanner broadcast, and the scan
        // component masker is expected to show.
        ShadowBuild.setDevice("HHT5");
        DeliveryScanActivity scan = openDeliveryScan();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_component_masker).getVisibility());
        ((CheckBox) scan.findViewById(R.id.multiple_bill_checkbox)).setChecked(true);

        // The scanner text carries spaces; they are removed, so the bill reaches the list as
        // twelve digits.
        scan.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "755 1234 56789"));
        // The broadcast is delivered through the main looper, so the looper is idled before next
        // is pressed.
        ShadowLooper.idleMainLooper();
        scan.findViewById(R.id.next_button).performClick();

        assertEquals(Collections.singletonList(BILL), deliveredBills(scan));
    }

    @Test
    public void hardwareScanOfOneBillHandsItOnAsScanned() {
        ShadowBuild.setDevice("HHT5");
        DeliveryScanActivity scan = openDeliveryScan();
        scan.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", BILL));
        ShadowLooper.idleMainLooper();

        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(Collections.singletonList(BILL), detail.getStringArrayListExtra("delivery"));
        // Without the multiple-bill box, a single scanned bill is handed on straight away and is
        // marked as scanned in the inputTypes map.
        assertEquals(Waybill.WAYBILL_SOURCE_SCAN, ((Map<?, ?>) detail.getSerializableExtra("inputTypes")).get(BILL));
    }

    @Test
    public void cameraFrameHoldingABarcodeIsTakenAsTheBill() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Registering camera 0 gives the camera manager a camera to open once the preview surface
        // exists.
        ShadowCamera.addCameraInfo(0, back);
        DeliveryScanActivity scan = openDeliveryScan();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the surface on its own, so every registered callback is told
        // by hand; after that the camera manager holds an open camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The camera manager keeps its camera in a private field, so reflection is used to reach
        // it and push a frame through its shadow.
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One byte per pixel forms the luminance plane the decoder reads, and it starts all white
        // (0xFF).
        byte[] frame = new byte[size.width * size.height];
        Arrays.fill(frame, (byte) 0xFF);
        // The barcode is 20 pixels narrower than the frame and half its height.
        BitMatrix barcode = new Code128Writer().encode(BILL, BarcodeFormat.CODE_128, size.width - 20, size.height / 2);
        for (int x = 0; x < barcode.getWidth(); x++) {
            for (int y = 0; y < barcode.getHeight(); y++) {
                if (barcode.get(x, y)) {
                    // Bar pixels are set black a quarter of the height down and 10 pixels in,
                    // which centres the code with a 10-pixel margin on each side; for example, bar
                    // pixel (0,0) lands at row height/4, column 10.
                    frame[(size.height / 4 + y) * size.width + 10 + x] = 0;
                }
            }
        }
        // The decoded bill arrives later, so the test waits until the scan has started its next
        // screen.
        shadowOf(camera).invokePreviewCallback(frame);

        awaitMain(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // The field shows the bill in groups of three digits, while the bill handed on has no
        // spaces.
        assertEquals("755 123 456 789", ((EditText) scan.findViewById(R.id.bill_number)).getText().toString());
        assertEquals(Collections.singletonList(BILL), deliveredBills(scan));
    }

    @Test
    public void bluetoothGunChosenInTheSettingsSendsTheBill() throws Exception {
        ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        ListView configList = (ListView) settings.findViewById(R.id.config_list_view);
        // Clicking list items 2 and then 3, with the looper idled in between, switches the
        // Bluetooth scanner feature on, as the assertion checks.
        shadowOf(configList).performItemClick(2);
        ShadowLooper.idleMainLooper();
        shadowOf(configList).performItemClick(3);
        assertTrue(PropertyUtil.propertyUtil().isFeatureEnabled(PropertyUtil.FEATURE_BLUETOOTH_SCANNER_ENABLE));

        // Connecting to a Bluetooth device needs BLUETOOTH_CONNECT on newer Android versions, so
        // the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The gun must be bonded to appear in the paired device list used below.
        BluetoothDevice gun = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(gun).setName("Scanner gun");
        shadowOf(adapter).setBondedDevices(Collections.singleton(gun));
        ActivityController<DeliveryScanActivity> screen = deliveryScan();
        DeliveryScanActivity scan = screen.get();

        // No gun was used before: a new one is picked from the bonded devices.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        // The negative button starts the device list activity for a result.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        BackPowerDeviceListActivity devices = Robolectric.buildActivity(BackPowerDeviceListActivity.class, pick).setup().get();
        ListView paired = (ListView) devices.findViewById(R.id.paired_devices);
        shadowOf(paired).performItemClick(0);
        // The pick's result is passed back to the scan by hand, since Robolectric does not return
        // it between the two activities; the scan then saves the chosen address.
        shadowOf(scan).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertEquals(gun.getAddress(), Configuration.getLastScanDeviceAddress());
        // A dialog over the scan screen pauses it; back on top, the gun is heard again.
        screen.pause().resume();

        // The gun's serial link carries the scanned text.
        shadowOf(gun.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().write(("#" + BILL + "\r\n").getBytes());
        // The gun's text arrives asynchronously, so the wait ends once the scan has started its
        // next screen.
        awaitMain(() -> shadowOf(scan).peekNextStartedActivity() != null);

        assertEquals(Collections.singletonList(BILL), deliveredBills(scan));
    }

    @Test
    public void aBillDeliveredTodayIsConfirmedAndABadOneRefused() {
        DeliveryScanActivity scan = openDeliveryScan();
        EditText billNumber = (EditText) scan.findViewById(R.id.bill_number);
        // Changing the last digit breaks the check digit, so the bill is refused with a toast and
        // no dialog.
        billNumber.setText("755123456788");
        scan.findViewById(R.id.next_button).performClick();
        assertEquals(scan.getString(R.string.invalid_bill_number_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        DeliveryResult delivered = new DeliveryResult();
        delivered.setDeliveryTime(Clock.now().toDate());
        Waybill waybill = new Waybill();
        waybill.setWaybillNumber(BILL);
        delivered.setWaybill(waybill);
        delivered.setResult(new TaskResult());
        // A delivery of this bill recorded at the current time counts as delivered today.
        HistoryDatabaseHelper.historyDatabaseHelper().insertDeliveryResult(delivered);
        billNumber.setText(BILL);
        scan.findViewById(R.id.next_button).performClick();
        // A bill already delivered today raises the repeat-scan dialog instead of being handed on.
        assertEquals(scan.getString(R.string.billnumber_repeat_scan),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        // Declining the dialog keeps the bill from being handed on.
        assertNull(shadowOf(scan).peekNextStartedActivity());

        scan.findViewById(R.id.next_button).performClick();
        // Confirming hands the repeated bill on to delivery detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(Collections.singletonList(BILL), deliveredBills(scan));
    }

    /** Logs the courier in and presses F7 on the home screen. */
    private static DeliveryScanActivity openDeliveryScan() {
        return deliveryScan().get();
    }

    /**
     * Returns the controller so a test can pause and resume the screen; the looper is idled so
     * that work posted while the scan starts, such as the gun dialog, has already run.
     */
    private static ActivityController<DeliveryScanActivity> deliveryScan() {
        MainTabActivity home = AppTestSupport.loginToHome();
        // F7 arrives as a key-up event, and home answers it by starting the delivery scan; the
        // scan is built from that intent.
        home.onKeyUp(KeyEvent.KEYCODE_F7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        ActivityController<DeliveryScanActivity> scan = Robolectric.buildActivity(DeliveryScanActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return scan;
    }

    /** The bills that the scan hands on to the delivery detail screen. */
    private static List<String> deliveredBills(Activity scan) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started activity.
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeliveryDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getStringArrayListExtra("delivery");
    }
}
