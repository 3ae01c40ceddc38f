/*
 * Shows a dialog that switches Wi-Fi on if needed, scans, makes one attempt to join the SSID and
 * password from Configuration, reports progress in a WifiConnectView and tells a listener once
 * that SSID is connected. onCreate builds the intent filter and receiver. onCreateDialog inflates
 * the view, gets WifiUtil, and either starts a scan or opens Wi-Fi. onResume registers the
 * receiver, and every broadcast goes through handleEvent to one of four handlers. Two flags decide
 * what those handlers do: isFirstGetScanAction allows only one connect attempt per scan start, and
 * scanned holds back status updates until that attempt has been made.
 */
package com.solrodor.hht5.fetchdelivery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.util.WifiUtil;
import com.solrodor.hht5.view.BaseDialogFragment;

public class WifiConnectDialogFragment extends BaseDialogFragment {

    /**
     * Taken from the application context in onCreateDialog; every broadcast handler uses it.
     */
    private WifiUtil wifiUtil;

    /**
     * Set to true each time a scan is started, from onCreateDialog or from a WIFI_STATE_ENABLED
     * broadcast. The first scan result clears it, so each started scan leads to at most one
     * connect call.
     */
    private boolean isFirstGetScanAction;

    private WifiConnectView wifiConnectView;

    private IntentFilter filter;

    private BroadcastReceiver receiver;

    /**
     * Keeps unregisterReceiver to one call per registration, because the platform throws
     * IllegalArgumentException for a receiver that is not registered. A failed connect and the
     * next onPause both try to unregister.
     */
    private boolean hasUnRegister;

    /**
     * Stays false until a connect attempt has been made, so refreshUi ignores supplicant and
     * network changes that come before it. onResume sets it back to false.
     */
    private boolean scanned = false;

    /**
     * Called at most once: onConnected sets it to null after the first successful call.
     */
    private WifiConnectionListener wifiConnectionListener;

    public WifiConnectDialogFragment() {
    }

    /**
     * Inflates with no parent and keeps the inner WifiConnectView, which onCreateDialog needs
     * right away for setDialogInterface.
     */
    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.wifi_connect_dialog, null);
        wifiConnectView = (WifiConnectView)inflate.findViewById(R.id.connect_wifi_view);
        return inflate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HHTAlertDialog dialog = new HHTAlertDialog(this.getActivity());
        View contentView = this.buildContentView();
        dialog.setContentView(contentView);
        Context applicationContext = getActivity().getApplicationContext();
        wifiUtil = WifiUtil.getInstance(applicationContext);
        wifiConnectView.setDialogInterface(dialog);
        // If Wi-Fi is already on, the scan starts now. Otherwise open() only asks for Wi-Fi, and
        // the WIFI_STATE_ENABLED broadcast starts the scan later.
        if (wifiUtil.isOpened()) {
            wifiUtil.startScan();
            isFirstGetScanAction = true;
        } else {
            wifiUtil.open();
        }

        return dialog;
    }

    public void setWifiConnectionListener(WifiConnectionListener wifiListener) {
        this.wifiConnectionListener = wifiListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and used again by each onResume registration.
        filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiConnectDialogFragment.this.handleEvent(context, intent);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the status text to the "opening" string before any broadcast can
        // update it.
        wifiConnectView.updateConnectInfo(getActivity().getString(R.string.opening));
        getActivity().registerReceiver(receiver, filter);
        hasUnRegister = false;
        // Makes status updates wait for the next connect attempt after a resume.
        scanned = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume; the hasUnRegister guard makes this a no-op if a
        // failed connect already unregistered.
        unRegisterBroadcast();
    }

    private void unRegisterBroadcast() {
        if (!hasUnRegister) {
            hasUnRegister = true;
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Sends each action to its handler. Only the four actions added in onCreate can arrive here.
     */
    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            this.handleWifiStateChangedAction(intent);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            this.handleNetworkStateChangedAction(context, intent);
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            this.handleScanResultsAvailableAction(context);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            this.handleSupplicantStateChangedAction(context, intent);
        }
    }

    private void handleWifiStateChangedAction(Intent intent) {
        // A missing extra gives WIFI_STATE_UNKNOWN, which does not match ENABLED, so nothing
        // happens.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_UNKNOWN);
        // Intermediate states such as enabling or disabling are ignored. Only a fully enabled
        // radio starts the scan and arms the connect attempt.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            wifiUtil.startScan();
            isFirstGetScanAction = true;
        }
    }

    private void handleNetworkStateChangedAction(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo.DetailedState detailedState = info.getDetailedState();
        // Only CONNECTED updates the view and checks the SSID. Other detailed states shown here
        // come through the supplicant broadcast.
        if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
            this.refreshUi(context, detailedState);
            onConnected(context);
        }
    }

    private void handleScanResultsAvailableAction(Context context) {
        // only the first scan result after enabling/scanning triggers a connection attempt
        if (isFirstGetScanAction) {
            isFirstGetScanAction = false;
            scanned = true;
            // The credentials are read from Configuration at the moment of the attempt.
            int connectResult = wifiUtil.connect(Configuration.getWifiSsid(), Configuration.getWifiPwd());
            // A result of 1 keeps the receiver registered, so later broadcasts report progress.
            // Any other value stops listening, turns Wi-Fi off, resets the animation and shows a
            // message.
            if (connectResult != 1) {
                this.unRegisterBroadcast();
                wifiUtil.close();
                wifiConnectView.stopAnimation();
                this.updateInfo(context, connectResult);
            }
        }
    }

    private void updateInfo(Context context, int connectResult) {
        // A result of 2 shows the not_find_ssid template filled with the configured SSID. Every
        // other non-1 result shows authentication_failed.
        if (connectResult == 2) {
            String wifiSsid = Configuration.getWifiSsid();
            String formatTemplateString = StringUtil.formatTemplateString(context,
                    R.string.not_find_ssid, wifiSsid);
            wifiConnectView.updateConnectInfo(formatTemplateString);
        } else {
            wifiConnectView.updateConnectInfo(context
                    .getString(R.string.authentication_failed));
        }
    }

    private void handleSupplicantStateChangedAction(Context context, Intent intent) {
        SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        // Turns the supplicant state into a DetailedState, so refreshUi can use the same
        // WifiSummary text for both kinds of broadcast.
        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);
        this.refreshUi(context, detailedState);
    }

    private void refreshUi(Context context, NetworkInfo.DetailedState detailedState) {
        // An IDLE state stops the animation and resets it to its first frame. Any other state
        // starts it, or leaves it running.
        if (scanned) {
            String summary = WifiSummary.getSummary(context, detailedState);
            wifiConnectView.updateConnectInfo(summary);
            if (NetworkInfo.DetailedState.IDLE == detailedState) {
                wifiConnectView.stopAnimation();
            } else {
                wifiConnectView.startAnimation();
            }
        }
    }

    private void onConnected(Context context) {
        // A CONNECTED broadcast can be about any network, so the listener fires only if the
        // connection is to the configured SSID.
        boolean connectedWith = wifiUtil.isConnectedWith(Configuration.getWifiSsid());
        if (connectedWith && wifiConnectionListener != null) {
            wifiConnectionListener.onConnected();
            // Cleared so that repeated CONNECTED broadcasts do not call it again.
            wifiConnectionListener = null;
        }
    }

    public interface WifiConnectionListener {
        void onConnected();
    }

}
