/*
 * Decides how a delivery fetch starts and shows the matching dialog. In oversea mode it opens the
 * scan screen for preparing deliveries. Otherwise it checks the configured Wi-Fi: if none is set
 * it shows a reminder, if the device is on that network it shows the fetch dialog, and if not it
 * shows a connect dialog whose callback opens the fetch dialog. The dialogs and the fragment
 * manager are set up in onActivityCreated, so fetchDelivery must not be called before then.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solrodor.hht5.fetchdelivery.FetchDeliveryDialogFragment;
import com.solrodor.hht5.fetchdelivery.WifiConnectDialogFragment;
import com.solrodor.hht5.fetchdelivery.WifiRemindDialogFragment;
import com.solrodor.hht5.tasklist.OnLoadDeliveriesListener;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.WifiUtil;

public class DeliveryExchangeFragment extends Fragment {
    private static final String FETCH_DELIVERY_DIALOG_TAG = "FetchDeliveryDialog";
    private static final String WIFI_REMIND_DIALOG_TAG = "RemindSettingWifiDialog";
    private static final String CONNECT_WIFI_DIALOG_TAG = "ConnectWifiDialog";

    private FetchDeliveryDialogFragment fetchDeliveryDialog;
    private WifiRemindDialogFragment settingWifiDialog;
    private WifiConnectDialogFragment connectWifiDialog;
    private FragmentManager supportFragmentManager;

    /**
     * Default no-op listener, so the fetch dialog still gets a non-null listener when the
     * no-argument constructor is used.
     */
    private OnLoadDeliveriesListener onLoadDeliveriesListener = new OnLoadDeliveriesListener() {
        @Override public void onDeliveriesLoaded() {

        }
    };

    public DeliveryExchangeFragment() {
    }

    /**
     * The listener is read only in initFragmentDialogs, so it must be passed in before
     * onActivityCreated runs.
     */
    public DeliveryExchangeFragment(OnLoadDeliveriesListener onLoadDeliveriesListener) {
        this.onLoadDeliveriesListener = onLoadDeliveriesListener;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dialog tags are looked up in the host activity's fragment manager, which every
        // showDialog call shares.
        supportFragmentManager = getActivity().getSupportFragmentManager();
        initFragmentDialogs();
    }

    /**
     * Each dialog is created once and reused by every fetchDelivery call. The fetch dialog takes
     * the listener here, so changing onLoadDeliveriesListener later does not reach it.
     */
    private void initFragmentDialogs() {
        fetchDeliveryDialog = new FetchDeliveryDialogFragment();
        fetchDeliveryDialog.setOnLoadDeliveriesListener(onLoadDeliveriesListener);
        settingWifiDialog = new WifiRemindDialogFragment();
        connectWifiDialog = new WifiConnectDialogFragment();
    }

    public void fetchDelivery() {
        if (Configuration.isOversea()) {
            gotoScanForPrepareDeliveries();
        } else {
            Context context = getActivity();
            if (!Configuration.hasSetWifi()) {
                showDialog(settingWifiDialog, WIFI_REMIND_DIALOG_TAG);
            } else {
                WifiUtil wifiUtil = WifiUtil.getInstance(context);
                if (wifiUtil.isConnectedWith(Configuration.getWifiSsid())) {
                    showDialog(fetchDeliveryDialog, FETCH_DELIVERY_DIALOG_TAG);
                } else {
                    // The listener is replaced on each call. On connection it dismisses the
                    // connect dialog before showing the fetch dialog, so a fetch starts only once
                    // Wi-Fi is up.
                    connectWifiDialog.setWifiConnectionListener(new WifiConnectDialogFragment.WifiConnectionListener() {
                        @Override
                        public void onConnected() {
                            connectWifiDialog.dismiss();
                            showDialog(fetchDeliveryDialog, FETCH_DELIVERY_DIALOG_TAG);
                        }
                    });
                    showDialog(connectWifiDialog, CONNECT_WIFI_DIALOG_TAG);
                }
            }
        }
    }

    private void gotoScanForPrepareDeliveries() {
        Intent intent = new Intent(getActivity(), PrepareDeliveryScanActivity.class);
        startActivity(intent);
    }

    /**
     * If a fragment under this tag is already added, the given instance is dismissed first and
     * then shown again under the same tag.
     */
    private void showDialog(DialogFragment dialogFragment, String dialogTag) {
        Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(dialogTag);
        if (fragmentByTag != null && fragmentByTag.isAdded()) {
            dialogFragment.dismiss();
        }
        dialogFragment.show(supportFragmentManager, dialogTag);
    }

}
