/*
 * Wraps the system WifiManager to switch Wi‑Fi on and off, start scans, check the current
 * connection, and join a network by SSID and password. connect depends on an earlier scan:
 * getConfig looks the SSID up in the latest scan results, removes any saved profile with that
 * name, and builds a new WifiConfiguration whose security settings follow the access point's
 * capabilities string. connect then adds, saves and enables that profile. One shared instance
 * holds the WifiManager and Context from the first getInstance call.
 */
package com.solrodor.hht5.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.List;

public class WifiUtil {
    /**
     * Result codes returned by connect.
     */
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_NOT_FIND_SSID = 2;
    public static final int CONNECT_AUTHENTICATION_FAIL = 3;

    /**
     * Internal codes produced by getSecurityType and switched on in getConfig.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;

    public final static String TAG = WifiUtil.class.getSimpleName();

    /**
     * Created on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static WifiUtil instance;
    private WifiManager wifiManager;
    private Context context;

    private WifiUtil(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtil(context);
        }

        return instance;
    }

    /**
     * ENABLING counts as open, so open() does not ask again while the radio is still turning on.
     */
    public boolean isOpened() {
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
    }

    /**
     * Returns true straight away when Wi‑Fi is on or turning on; otherwise returns whether
     * setWifiEnabled accepted the request, which does not mean the radio is already up.
     */
    public boolean open() {
        return isOpened() || wifiManager.setWifiEnabled(true);
    }

    /**
     * Both checks must pass: a Wi‑Fi link must be CONNECTED and its SSID must match.
     */
    public boolean isConnectedWith(String ssid) {
        return isConnected() && isSpecialSsid(ssid);
    }

    /**
     * This only asks for a scan. getScanResultBy reads whatever results the system already holds,
     * so connect can return CONNECT_NOT_FIND_SSID until a scan has finished.
     */
    public void startScan() {
        Log.d(TAG, "开始扫描...");
        wifiManager.startScan();
    }

    /**
     * Returns as soon as the profile is enabled and does not wait for the link to come up; use
     * isConnectedWith to confirm the connection.
     */
    public int connect(String ssid, String password) {
        Log.d(TAG, "开始连接...");
        int responseResult = CONNECT_SUCCESS;
        WifiConfiguration config = getConfig(ssid, password);

        if (config == null) {
            Log.d(TAG, "没有找到SSID");
            responseResult = CONNECT_NOT_FIND_SSID;
        } else {
            int netId = wifiManager.addNetwork(config);
            Log.d(TAG, "保存前:netId=" + String.valueOf(netId) + "config.networkId" + String.valueOf(config.networkId));
            wifiManager.saveConfiguration();
            // Passing true asks the system to connect to this network, with other networks
            // disabled. A false return is reported as CONNECT_AUTHENTICATION_FAIL.
            boolean enableStatus = wifiManager.enableNetwork(netId, true);
            if (!enableStatus) {
                responseResult = CONNECT_AUTHENTICATION_FAIL;
            }
        }
        return responseResult;
    }

    /**
     * Returns without doing anything when Wi‑Fi is already off or turning off.
     */
    public void close() {
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED ||
                wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING)
            return;
        wifiManager.setWifiEnabled(false);
    }

    private WifiConfiguration getConfig(String ssid, String password) {
        // Only networks found in the latest scan can be configured
        ScanResult result = getScanResultBy(ssid);
        if (result == null) {
            return null;
        }
        // Removes a saved profile with the same quoted SSID, so addNetwork creates one fresh entry
        // rather than a second one next to it.
        removeExistConfiguration(ssid);
        WifiConfiguration configuration = new WifiConfiguration();
        // Starts every allowed-set empty, so only the bits set by the security helper below apply.
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // Saved profiles store the SSID in double quotes, and findExistConfiguration matches on
        // that same form.
        configuration.SSID = convertToQuotedString(ssid);

        switch (getSecurityType(result)) {
            case SECURITY_NONE:
                setConfigurationOfNone(configuration);
                break;
            case SECURITY_WEP:
                setConfigurationOfWep(password, configuration);
                break;
            case SECURITY_PSK:
                setConfigurationOfPsk(password, configuration);
                break;
        }

        return configuration;
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return wifiState == NetworkInfo.State.CONNECTED;
    }

    /**
     * The connected SSID may come back bare or in quotes, so both forms are accepted: for ssid
     * abc, either abc or "abc" matches.
     */
    private boolean isSpecialSsid(String ssid) {
        String connectedSsid = wifiManager.getConnectionInfo().getSSID();
        return connectedSsid.equals(ssid) || connectedSsid.equals(convertToQuotedString(ssid));
    }

    /**
     * Scan results hold bare SSIDs, so ssid is compared without quotes. Returns the first match,
     * or null when there are no results or no match.
     */
    private ScanResult getScanResultBy(final String ssid) {
        ScanResult result = null;
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            Optional<ScanResult> resultOptional = Iterables.tryFind(scanResults, new Predicate<ScanResult>() {
                @Override
                public boolean apply(ScanResult scanResult) {
                    return scanResult.SSID.equals(ssid);
                }
            });
            if (resultOptional.isPresent()) {
                result = resultOptional.get();
            }
        }
        return result;
    }

    /**
     * Compares against the quoted name because saved profiles store it that way.
     */
    private WifiConfiguration findExistConfiguration(final String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configuredNetworks) {
            if (configuration.SSID.equals(convertToQuotedString(ssid))) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * PSK is tested before WEP. For example, "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK,
     * "[WEP][ESS]" gives SECURITY_WEP, and "[ESS]" falls through to SECURITY_NONE.
     */
    private int getSecurityType(ScanResult scanResult) {
        int security;
        String capabilities = scanResult.capabilities;

        if (capabilities.contains("PSK")) security = SECURITY_PSK;
        else if (capabilities.contains("WEP")) security = SECURITY_WEP;
        else security = SECURITY_NONE;

        return security;
    }

    private void removeExistConfiguration(String ssid) {
        WifiConfiguration existConfiguration = findExistConfiguration(ssid);

        if (existConfiguration != null)
            wifiManager.removeNetwork(existConfiguration.networkId);
    }

    /**
     * Turns abc into "abc". It is used for the SSID, the WEP key and the pre-shared key.
     */
    private String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    /**
     * Puts the quoted password in WEP key slot 0, transmits with that slot, and uses shared-key
     * authentication with no WPA key management.
     */
    private void setConfigurationOfWep(String password, WifiConfiguration configuration) {
        configuration.hiddenSSID = true;
        configuration.wepKeys[0] = convertToQuotedString(password);
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        configuration.wepTxKeyIndex = 0;
    }

    /**
     * Stores the quoted password as an ASCII passphrase and allows both TKIP and CCMP for group
     * and pairwise ciphers.
     */
    private void setConfigurationOfPsk(String password, WifiConfiguration configuration) {
        configuration.preSharedKey = convertToQuotedString(password);
        configuration.hiddenSSID = true;
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        configuration.status = WifiConfiguration.Status.ENABLED;
    }

    /**
     * Key management NONE with an empty key in slot 0 configures an open network.
     */
    private void setConfigurationOfNone(WifiConfiguration configuration) {
        configuration.wepKeys[0] = "";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        configuration.wepTxKeyIndex = 0;
    }

}
