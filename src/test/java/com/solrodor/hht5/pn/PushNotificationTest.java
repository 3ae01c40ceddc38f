package com.solrodor.hht5.pn;

import static com.solrodor.hht5.AppTestSupport.ACCOUNT;
import static com.solrodor.hht5.AppTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;

import gateway.GatewayServer;
import gateway.OrderDesk;
import push.PushServerStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The push client that a remote login starts, against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PushNotificationTest {
    /**
     * Started fresh for each test; the tests poll it for links, heartbeats, registrations and
     * unacknowledged messages of an account.
     */
    private PushServerStandIn push;
    /**
     * The push server address as it was before the test, in the same "ip:port" form as
     * KEY_PN_SERVER, so tearDown can write it back.
     */
    private String pnServerAddress;

    @Before
    public void setUp() throws Exception {
        GatewayServer gateway = AppTestSupport.startGateway();
        PropertyUtil settings = PropertyUtil.propertyUtil();
        pnServerAddress = settings.getPnServerAddress().ipAddress + ":" + settings.getPnServerAddress().port;
        // A one-second timeout keeps the heartbeats quick.
        push = PushServerStandIn.start(0, settings.getAppId(), gateway.store()::hasToken, 1);
        settings.setProperty(PropertyUtil.FEATURE_PN_ENABLE, "true");
        settings.setProperty(PropertyUtil.KEY_PN_SERVER, "127.0.0.1:" + push.port());
    }

    @After
    public void tearDown() {
        HHT5Application.getInstance().logout();
        PropertyUtil.propertyUtil().setProperty(PropertyUtil.FEATURE_PN_ENABLE, "false");
        PropertyUtil.propertyUtil().setProperty(PropertyUtil.KEY_PN_SERVER, pnServerAddress);
        PushServerStandIn.stop();
        AppTestSupport.stop();
    }

    @Test
    public void pushedOrdersAndInternalMessagesAreStoredAndAcked() {
        AppTestSupport.login(ACCOUNT, AppTestSupport.PASSWORD);
        awaitMain(() -> push.isLinked(ACCOUNT));

        push.queueOrders(ACCOUNT, Collections.singletonList(OrderDesk.current().order("ORD7550001")));
        push.queueInternalMessage(ACCOUNT, "Depot closes at 18:00");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        awaitMain(() -> push.unackedOf(ACCOUNT) == 0 && !shadowOf(notifications).getAllNotifications().isEmpty()
                && !OrderDesk.current().acknowledgementsOf(ACCOUNT).isEmpty());

        // The pushed order must be stored locally under its order number, with the job id that the
        // order desk gave it.
        Shipment shipment = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber("ORD7550001");
        assertEquals("JOB7550001", shipment.getJobId());
        assertEquals("ORD7550001", OrderDesk.current().acknowledgementsOf(ACCOUNT).get(0).get("orderId"));
        assertEquals("Depot closes at 18:00", RuntimeDatabaseHelper.runtimeDatabaseHelper().loadNewestMessageByAccountId(ACCOUNT).getMessage());
        assertEquals("Depot closes at 18:00", shadowOf(notifications).getAllNotifications().get(0).tickerText);
    }

    @Test
    public void linkIsMadeAgainWhenTheNetworkReturnsAndDroppedAtLogout() {
        AppTestSupport.login(ACCOUNT, AppTestSupport.PASSWORD);
        awaitMain(() -> push.heartbeatsOf(ACCOUNT) > 0);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is cleared and the change is broadcast, and the main looper is
        // drained so the loss is handled before the network is put back and broadcast again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The login made the first registration, so a count of 2 shows the client registered again
        // once the network returned.
        awaitMain(() -> push.registrationsOf(ACCOUNT) == 2);

        HHT5Application.getInstance().logout();
        awaitMain(() -> !push.isLinked(ACCOUNT));
    }

    @Test
    public void aTokenThatNoLoginIssuedIsRefused() {
        AppTestSupport.login(ACCOUNT, AppTestSupport.PASSWORD);
        PushNotificationManager manager = PushNotificationManager.pushNotificationManager(RuntimeEnvironment.getApplication());
        // Waits for the login's own registration to finish, then marks the manager unregistered
        // and stores a token the gateway never issued, so connect registers anew with that token.
        awaitMain(() -> !manager.isUnregister());
        manager.setRegistered(false);
        Configuration.setPnToken("not-issued");

        manager.connect();

        assertTrue(manager.isUnregister());
        assertEquals(1, push.registrationsOf(ACCOUNT));
    }
}
