/*
 * A night collection surcharge: 10% of freight, capped at 10, and charged only when the record's
 * NightCollectionFee is applicable. Freight 60 gives 6; freight 150 gives 15, which is capped to
 * 10.
 */
package com.solrodor.hht5.valueadded;

import android.content.Context;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ShipmentRecord;

public class NightCollectionItem extends ValueAddedItem {

    private static final float MAX_PRICE = 10;
    private static final float PRICE_RATE = 0.1f;

    public NightCollectionItem(ShipmentRecord shipmentRecord) {
        super(shipmentRecord, "nightCollectionItemChanged");
    }

    @Override
    public boolean isEnabled() {
        // When the fee is not applicable, the item reads as disabled and locked, whatever the base
        // flags say.
        return isApplicable() && super.isEnabled();
    }

    @Override
    public boolean isMutable() {
        return isApplicable() && super.isMutable();
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.night_collection_fees);
    }

    @Override
    protected float calculatePrice() {
        // This check is needed because getPrice gates only on the enabled field, not on this
        // class's isEnabled.
        if (isApplicable()) {
            float price = getRecord().getFreight() * PRICE_RATE;
            return Math.min(MAX_PRICE, price);
        }
        return FREE;
    }

    private boolean isApplicable(){
        return getRecord().getNightCollectionFee().isApplicable();
    }
}
