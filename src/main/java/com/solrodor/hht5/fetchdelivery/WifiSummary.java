package com.solrodor.hht5.fetchdelivery;

import android.content.Context;
import android.net.NetworkInfo;

import com.solrodor.hht5.R;

/**
 * Text for a Wi-Fi connection state. The wifi_status array holds one entry for each detailed
 * state, in the enum's order.
 */
public final class WifiSummary {

    private WifiSummary() {
    }

    /**
     * A state past the end of the array gives an empty text.
     */
    public static String getSummary(Context context, NetworkInfo.DetailedState state) {
        String[] summaries = context.getResources().getStringArray(R.array.wifi_status);
        int index = state.ordinal();
        return index < summaries.length ? summaries[index] : "";
    }
}
