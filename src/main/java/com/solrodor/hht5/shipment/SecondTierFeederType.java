/*
 * Distinguishes the shipment and delivery modes of the second-tier feeder screen; each constant
 * keeps a string resource ID that is resolved through the application's resources into the screen
 * title.
 */
package com.solrodor.hht5.shipment;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public enum SecondTierFeederType {
    SHIPMENT(R.string.second_tier_feeder_shipment),
    DELIVERY(R.string.second_tier_feeder_delivery);

    private int descriptionId;

    SecondTierFeederType(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescription() {
        return HHT5Application.getInstance().getResources().getString(descriptionId);
    }
}
