package com.solrodor.hht5.domain;

import android.graphics.Color;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

/**
 * How far the service reaches a location. The info database stores the ordinal, so keep the
 * constants in this order. UNKNOWN belongs to Location.EMPTY and shows no text.
 */
public enum ServiceStatus {
    NOT_COVERED(R.string.location_service_status_none, R.drawable.ic_service_status_not_covered, Color.RED),            // value: 0
    PARTIAL(R.string.location_service_status_partial, R.drawable.ic_service_status_partial, Color.parseColor("#e67800")), // value: 1
    FULL(R.string.location_service_status_full, R.drawable.ic_service_status_full, Color.parseColor("#008a00")),         // value: 2
    SELF_SERVICE(R.string.location_service_status_self_service, R.drawable.ic_service_status_self_service, Color.BLUE),  // value: 3
    UNKNOWN(0, 0, Color.BLACK);                                                                                           // value: 4

    private final int statusResId;

    public final int statusImage;

    public final int color;

    ServiceStatus(int statusResId, int statusImage, int color) {
        this.statusResId = statusResId;
        this.statusImage = statusImage;
        this.color = color;
    }

    /**
     * The label is read when it is asked for, so the enum loads without the application.
     */
    public String getStatus() {
        return statusResId == 0 ? "" : HHT5Application.getInstance().getString(statusResId);
    }
}
