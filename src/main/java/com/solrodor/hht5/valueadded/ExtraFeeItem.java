/*
 * A value-added item whose fee the user types in. It starts disabled. The entered amount is
 * written to the record through setExtraValue, and both the price and the shown input are read
 * back from getExtraFeePrice.
 */
package com.solrodor.hht5.valueadded;

import android.content.Context;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ShipmentRecord;

public class ExtraFeeItem extends ValueAddedItem {
    public ExtraFeeItem(ShipmentRecord record) {
        // The item's listeners are registered and raised on the record under this event name.
        super(record, "extraFeeChanged");
        enabled = false;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.extra_fee);
    }

    @Override
    protected float calculatePrice() {
        return getRecord().getExtraFeePrice();
    }

    @Override
    protected boolean isNeedInputValue() {
        return true;
    }

    @Override
    protected void valueChanged(float inputValue) {
        getRecord().setExtraValue(inputValue);
    }

    @Override
    public float getInputValue() {
        return getRecord().getExtraFeePrice();
    }

}
