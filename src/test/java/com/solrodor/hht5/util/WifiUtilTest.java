/*
 * Runs WifiUtil.connect against Robolectric's shadow WifiManager, whose scan results decide which
 * SSIDs can be found. A WPA2 network in the scan is saved once as a WPA-PSK configuration with its
 * key and is then enabled. A second connect to the same SSID must reuse that configuration rather
 * than add another. An SSID absent from the scan is reported as not found.
 */
package com.solrodor.hht5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.solrodor.hht5.AppTestSupport;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining a network by SSID, as the delivery fetch does. */
@RunWith(RobolectricTestRunner.class)
public class WifiUtilTest {

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void aProtectedNetworkIsJoinedWithItsKeyOnceAndOneOutOfRangeIsNotFound() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult depot = new ScanResult();
        depot.SSID = "depot";
        // This capabilities string marks the network as WPA2-PSK, so the key must be stored as a
        // pre-shared key.
        depot.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(depot));
        WifiUtil wifiUtil = WifiUtil.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(WifiUtil.CONNECT_SUCCESS, wifiUtil.connect("depot", "secret"));
        // Connecting again to a known SSID must not save it twice; the single saved entry checked
        // below depends on this.
        assertEquals(WifiUtil.CONNECT_SUCCESS, wifiUtil.connect("depot", "secret"));

        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        assertEquals(1, saved.size());
        // The SSID and the key are stored wrapped in double quotes, as Android expects for text
        // values.
        assertEquals("\"depot\"", saved.get(0).SSID);
        assertEquals("\"secret\"", saved.get(0).preSharedKey);
        assertTrue(saved.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The network that was enabled is the one that was saved.
        assertEquals(saved.get(0).networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        // An SSID missing from the scan results returns the not-found code.
        assertEquals(WifiUtil.CONNECT_NOT_FIND_SSID, wifiUtil.connect("elsewhere", "secret"));
    }
}
