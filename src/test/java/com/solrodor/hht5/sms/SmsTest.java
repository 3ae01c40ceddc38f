/*
 * Tests the phone's SMS paths under Robolectric with the gateway running. The login screen sends
 * the SIM's IMSI to the message platform number and toasts the send result. An order SMS from the
 * platform number becomes a pending shipment and an acknowledgement in the gateway's OrderDesk. A
 * stored order identifier is cleared once its reply SMS is reported sent. Incoming texts are built
 * as raw SMS-DELIVER PDUs and broadcast with the receive action, so the app's own receiver decodes
 * them. Outgoing ones are read back from ShadowSmsManager, and their sent PendingIntent is fired
 * by hand with a chosen result code.
 */
package com.solrodor.hht5.sms;

import static com.solrodor.hht5.AppTestSupport.ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.service.AudioPlayerService;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.util.Configuration;

import gateway.GatewayServer;
import gateway.OrderDesk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Registering the phone, order SMS intake and sent reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SmsTest {
    /**
     * Given to the shadow TelephonyManager before every test; the registration SMS must carry
     * exactly this value after the HHTIBMIMSI: prefix.
     */
    private static final String IMSI = "460001234567890";
    /** Message number 1000101 (a new order, the day's message 010), serial 0001, 14 columns. */
    private static final String ORDER_SMS = "1000101:0001:Cash::::-:Keyuan Road 12, Nanshan:13800000011:::Chen Jie:-:Call first";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void registeringThePhoneTextsItsImsiToThePlatform() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_phone_number_button).performClick();
        // Registration asks for confirmation in a dialog, and the SMS is read only after its
        // positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(Configuration.getMessagePlatformNumber(), sms.getDestinationAddress());
        assertEquals("HHTIBMIMSI:" + IMSI, sms.getText());
        // Firing the sent PendingIntent with RESULT_OK plays the radio's sent report; the result
        // is handled on the main looper, so the looper is idled before the toast is read.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.send_sms_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSendAndAMissingSimAreTold() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_phone_number_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Any result other than RESULT_OK, here no service, gives the failure toast.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.send_sms_fail_text), ShadowToast.getTextOfLatestToast());

        // Cleared so that the null check below proves no new SMS went out, rather than finding the
        // earlier one.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // With the SIM absent, the button click alone gives the missing-SIM toast, and no text
        // message is sent.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        login.findViewById(R.id.register_phone_number_button).performClick();
        assertEquals(app.getString(R.string.do_not_install_sim_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void anOrderSmsBecomesAPendingShipmentAndIsAcked() {
        AppTestSupport.loginToHome();
        // Orders arrive through receivers held by the background service, so that service is
        // created before any SMS is broadcast.
        startBackgroundTaskService();

        // Cleared so that the next started service read at the end can only come from handling
        // these messages.
        shadowOf(app).clearStartedServices();
        // A text that is not an order comes first; the single acknowledgement and the stored
        // shipment below show it neither adds an acknowledgement nor stops the order after it.
        receive("Your parcel is on its way");
        receive(ORDER_SMS);

        // The shipment's order number is a 00 prefix, then the logged-in account, then the
        // message's serial 0001.
        Shipment shipment = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("00" + ACCOUNT + "0001");
        assertEquals(ConsignmentStatus.PENDING, shipment.getStatus());
        assertEquals("Chen Jie", shipment.getShipper().getName());
        assertEquals(1, OrderDesk.current().acknowledgementsOf(ACCOUNT).size());
        assertEquals(shipment.getJobId(), OrderDesk.current().acknowledgementsOf(ACCOUNT).get(0).get("jobId"));
        // Storing the new order also starts AudioPlayerService.
        assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anOrderSmsFromAnotherNumberIsNoOrder() {
        AppTestSupport.loginToHome();
        startBackgroundTaskService();
        // The same order text from a number other than the platform's yields no shipment and no
        // acknowledgement.
        receive(ORDER_SMS, "13800138000");

        assertNull(RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("00" + ACCOUNT + "0001"));
        assertEquals(0, OrderDesk.current().acknowledgementsOf(ACCOUNT).size());
    }

    @Test
    public void anOrderSmsWhoseAckFailsIsKeptForTheRetry() {
        AppTestSupport.loginToHome();
        startBackgroundTaskService();
        // With the gateway down, the acknowledgement cannot be sent, so the order's identifier
        // stays in the history database for a retry.
        GatewayServer.stop();
        receive(ORDER_SMS);

        List<OrderIdentifier> kept = HistoryDatabaseHelper.historyDatabaseHelper().loadAllOrderIdentifier();
        assertEquals(1, kept.size());
        assertEquals("00" + ACCOUNT + "0001", kept.get(0).getOrderId());
    }

    @Test
    public void aSentOrderReplyClearsItsPendingAcknowledgement() throws Exception {
        AppTestSupport.loginToHome();
        startBackgroundTaskService();
        // An identifier stored as if its acknowledgement were still pending; the reply SMS removes
        // it once that SMS is reported sent.
        OrderIdentifier pending = new OrderIdentifier();
        pending.setJobId("JOB7550001");
        pending.setOrderId("ORD7550001");
        pending.setOrderType(1);
        pending.setCreatedTime(new Date());
        pending.setDispTime(new Date());
        HistoryDatabaseHelper.historyDatabaseHelper().insertOrderIdentifier(pending);

        new SmsMessageSender(app).replyOrder(pending);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The reply text begins with HHTIBMSGO and then the job id, each field followed by a space
        // and a bar.
        assertTrue(sms.getText(), sms.getText().startsWith("HHTIBMSGO |JOB7550001 |"));
        // A second reply sent before the first one's report does not take over that report.
        pending.setOrderId("ORD7550002");
        // The same object, now with a new order id, is stored as a second identifier sharing the
        // job id.
        HistoryDatabaseHelper.historyDatabaseHelper().insertOrderIdentifier(pending);
        new SmsMessageSender(app).replyOrder(pending);
        // Only the first SMS's report is fired; the one identifier left over proves that report
        // removed ORD7550001 and not the later ORD7550002.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        List<OrderIdentifier> left = HistoryDatabaseHelper.historyDatabaseHelper().loadAllOrderIdentifier();
        assertEquals(1, left.size());
        assertEquals("ORD7550002", left.get(0).getOrderId());
    }

    /** Creates the service that the app starts for its background tasks; it holds the SMS receivers. */
    private void startBackgroundTaskService() {
        // Consumes started-service requests in order until the BackgroundTaskService one, skipping
        // others from login; if none matches, getNextStartedService returns null and the loop
        // fails with a NullPointerException.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!BackgroundTaskService.class.getName().equals(started.getComponent().getClassName()));
        // Only create() runs, not onStartCommand; the SMS receivers the tests rely on are in place
        // after it.
        Robolectric.buildService(BackgroundTaskService.class, started).create();
    }

    /** Broadcasts an incoming SMS as the radio delivers it: GSM SMS-DELIVER PDUs of at most 70 UCS-2 characters. */
    private void receive(String text) {
        receive(text, Configuration.getMessagePlatformNumber());
    }

    private void receive(String text, String from) {
        // Rounds up to whole parts: a 70-character text is one part, a 71-character text two.
        int parts = (text.length() + 69) / 70;
        Object[] pdus = new Object[parts];
        for (int part = 0; part < parts; part++) {
            // Each part takes the next 70 characters, the last part fewer; all parts go into a
            // single broadcast.
            pdus[part] = deliverPdu(text.substring(part * 70, Math.min(text.length(), part * 70 + 70)), from);
        }
        app.sendBroadcast(new Intent(SmsMessageReceiver.SMS_RECEIVED).putExtra("pdus", pdus));
        // The broadcast is delivered on the main looper, so the looper is idled before the test
        // reads any results.
        ShadowLooper.idleMainLooper();
    }

    private static byte[] deliverPdu(String text, String from) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);           // no service centre address
        pdu.write(0x04);        // SMS-DELIVER, no more messages waiting
        // Sender digits are packed two to a byte; an odd count gets a trailing F filler, so the 11
        // digits of 13800000011 become 13800000011F.
        String sender = from + (from.length() % 2 == 0 ? "" : "F");
        // The address length counts digits, not bytes, so the unpadded length is written.
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            // Each pair is written with its second digit first: the pair 1,3 is parsed from "31"
            // and written as 0x31.
            pdu.write(Integer.parseInt("" + sender.charAt(i + 1) + sender.charAt(i), 16));
        }
        pdu.write(0);           // protocol identifier
        pdu.write(0x08);        // UCS-2
        pdu.writeBytes(new byte[] {0x62, 0x10, 0x10, 0, 0, 0, 0});  // 2026-01-01 00:00:00 UTC
        // UCS-2 is written as big-endian UTF-16, two bytes per character, so a 70-character part
        // fills 140 bytes, the most one PDU's user data holds.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length is counted in bytes.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
