/*
 * Tests fetching today's handed-over deliveries from the operator menu's fetch entry. The fetch
 * first makes sure the configured Wi-Fi is joined, then reads from the data server started in
 * setUp. Wi-Fi and connectivity are driven through Robolectric shadows. inRange sets what a scan
 * finds, and joinWifi fakes joining the network and broadcasts it. The dialogs shown at each step
 * are found on the menu by fragment tag. The first test walks through setting the SSID and server
 * address, connecting and storing the fetched delivery. The second covers a network that cannot be
 * found and a data server that cannot be reached.
 */
package com.solrodor.hht5.fetchdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.hht5.AppTestSupport;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.DeliveryTest;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.menu.MenuTabActivity;
import com.solrodor.hht5.personalinfo.WifiSettingsActivity;
import com.solrodor.hht5.util.Configuration;

import dataserver.DataServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;

/** Fetching the deliveries handed over to the courier, over the configured Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FetchDeliveryTest {
    private static final String SSID = "depot";
    /**
     * Position of the fetch entry in the operator menu list.
     */
    private static final int FETCH_DELIVERY_ITEM = 4;

    private DataServerStandIn dataServer;
    private MenuTabActivity menu;
    private WifiManager wifiManager;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startGateway();
        // start(0) returns the started server, and port() gives the port it listens on, which is
        // what the tests write into the server address.
        dataServer = DataServerStandIn.start(0);
        menu = AppTestSupport.operatorMenu();
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        DataServerStandIn.stop();
        AppTestSupport.stop();
    }

    @Test
    public void fetchOverTheConfiguredWifiStoresTheHandedOverDeliveries() {
        // No SSID yet: the reminder leads to the Wi-Fi settings, which name the data server.
        pressFetchDelivery();
        // With no SSID configured, the fetch shows a reminder dialog first. Its positive button
        // opens the Wi-Fi settings screen.
        dialog("RemindSettingWifiDialog").findViewById(R.id.positive_button).performClick();
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(WifiSettingsActivity.class.getName(), settings.getComponent().getClassName());
        WifiSettingsActivity wifiSettings = Robolectric.buildActivity(WifiSettingsActivity.class, settings).setup().get();
        ((EditText) wifiSettings.findViewById(R.id.gui_server_address)).setText("127.0.0.1:" + dataServer.port());
        ((EditText) wifiSettings.findViewById(R.id.wifi_ssid)).setText(SSID);
        wifiSettings.findViewById(R.id.complete_button).performClick();
        assertTrue(wifiSettings.isFinishing());

        // The device finds the network when the connect dialog scans, and joins it.
        wifiManager.setWifiEnabled(true);
        inRange(SSID);
        pressFetchDelivery();
        // The second value of the last enabled network is true, meaning the configured network was
        // enabled with the other networks disabled.
        assertTrue(shadowOf(wifiManager).getLastEnabledNetwork().second);
        TextView connectInfo = (TextView) dialog("ConnectWifiDialog").findViewById(R.id.connect_info);
        // A supplicant state of ASSOCIATING makes the connect dialog show "Connecting". The text
        // appears in English here, even though the class runs in zh-rCN.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.ASSOCIATING));
        ShadowLooper.idleMainLooper();
        assertEquals("Connecting", connectInfo.getText().toString());
        joinWifi();
        assertEquals("Connected", connectInfo.getText().toString());

        // Once Wi-Fi is joined, the fetch runs asynchronously. The test waits for the result view
        // of the fetch dialog before reading it.
        AppTestSupport.awaitMain(() -> dialog("FetchDeliveryDialog").findViewById(R.id.fetch_delivery_result).getVisibility() == View.VISIBLE);
        Dialog fetch = dialog("FetchDeliveryDialog");
        assertEquals("1", ((TextView) fetch.findViewById(R.id.fetch_delivery_result_exchanged_count_text)).getText().toString());
        List<Delivery> pending = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveriesByStatusToday(ConsignmentStatus.PENDING);
        assertEquals(1, pending.size());
        // The only delivery handed over by the data server is stored as PENDING for today.
        assertEquals("021000000019", pending.get(0).getBillNumber());
    }

    @Test
    public void aMissingNetworkOrAnUnreachableDataServerShowsWhy() throws Exception {
        Configuration.setWifiSsid(SSID);
        wifiManager.setWifiEnabled(true);
        // The scan finds only a different SSID, so the connect dialog names the missing SSID and
        // Wi-Fi ends up switched off again.
        inRange("another");
        pressFetchDelivery();
        TextView connectInfo = (TextView) dialog("ConnectWifiDialog").findViewById(R.id.connect_info);
        assertEquals(menu.getString(R.string.not_find_ssid, SSID), connectInfo.getText().toString());
        assertFalse(wifiManager.isWifiEnabled());
        dialog("ConnectWifiDialog").findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();

        Configuration.setTcpServerAddress("127.0.0.1:" + dataServer.port());
        // The server address points at a data server that has been stopped, so joining works but
        // the fetch fails and stores nothing.
        DataServerStandIn.stop();
        wifiManager.setWifiEnabled(true);
        inRange(SSID);
        pressFetchDelivery();
        joinWifi();
        AppTestSupport.awaitMain(() -> dialog("FetchDeliveryDialog").findViewById(R.id.fetch_delivery_failure).getVisibility() == View.VISIBLE);
        assertTrue(RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveriesByStatusToday(ConsignmentStatus.PENDING).isEmpty());
    }

    private void pressFetchDelivery() {
        // Idling after the click lets the dialog fragments it shows get added before dialog()
        // looks them up.
        shadowOf((ListView) menu.findViewById(R.id.menu_list_view)).performItemClick(FETCH_DELIVERY_ITEM);
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is used as the failure message, so a missing dialog is named in the test
        // failure.
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    private void inRange(String ssid) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[ESS]";
        // The scan list holds exactly this one network, so each test decides whether the
        // configured SSID can be found.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(network));
    }

    /**
     * Joining needs the connection info SSID, the connectivity state and the broadcast. The
     * broadcast is delivered by idling the main looper.
     */
    private void joinWifi() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        ShadowLooper.idleMainLooper();
    }
}
