/*
 * A fuel surcharge item: its price is freight multiplied by the record's fuel rate. For example,
 * freight 200 at rate 0.05 gives 10. The user cannot toggle it, and it reports enabled only when
 * the rate is flagged applicable.
 */
package com.solrodor.hht5.valueadded;

import android.content.Context;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.FuelFeeRate;
import com.solrodor.hht5.domain.ShipmentRecord;

public class FuelFeeItem extends ValueAddedItem {

    public FuelFeeItem(ShipmentRecord shipmentRecord) {
        super(shipmentRecord, "fuelFeeItemChanged");
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.fuel_price_name);
    }

    @Override
    protected float calculatePrice() {
        return getRecord().getFreight() * getFuelFeeRate().getFuelRate();
    }


    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // This follows the loaded rate, not the enabled field, which getPrice still checks.
        return getFuelFeeRate().getApplicable();
    }

    private FuelFeeRate getFuelFeeRate() {
        return getRecord().getFuelFeeRate();
    }
}
