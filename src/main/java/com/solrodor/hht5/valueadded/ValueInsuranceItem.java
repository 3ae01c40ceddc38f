/*
 * Models the declared value and insurance fee row for a shipment record. The entered value is
 * written to and read from the record's declared value. The price, the special-security tip and
 * the over-limit flag are all derived from that value through ValueInsuranceRule. On international
 * routes the row is neither enabled nor mutable, whatever the superclass reports.
 */
package com.solrodor.hht5.valueadded;

import android.content.Context;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ShipmentRecord;

/**
 * 声明价值 & 保价费
 *
 */
public class ValueInsuranceItem extends ValueAddedItem {

    public ValueInsuranceItem(final ShipmentRecord record) {

        super(record, "valueInsuranceItemChanged");
        // Starts with enabled set to false, and calculatePrice returns 0 while isEnabled is false.
        enabled = false;
    }


    @Override
    public String getName(final Context context) {

        return context.getString(R.string.declared_value);
    }


    @Override
    protected boolean isNeedInputValue() {

        return true;
    }


    @Override
    protected float calculatePrice() {

        // A disabled or international row costs 0. Otherwise the rule decides, so a declared value
        // of 300 gives 1 and 800 gives 2.
        return isEnabled() ? ValueInsuranceRule.calculatePrice(getRecord().getDeclaredValue()) : 0;
    }


    @Override
    public float getInputValue() {

        return getRecord().getDeclaredValue();
    }


    @Override
    public boolean isMutable() {

        return isNotInternational() && super.isMutable();
    }


    @Override
    public boolean isEnabled() {

        return isNotInternational() && super.isEnabled();
    }


    private boolean isNotInternational() {

        return !getRecord().getRouteInfo().isInternational();
    }


    @Override
    public boolean isSpecialSecurityTipVisible() {

        return ValueInsuranceRule.isSpecialSecurity(getRecord().getDeclaredValue());
    }


    @Override
    public boolean isExceedLimit() {

        return ValueInsuranceRule.isExceedLimit(getRecord().getDeclaredValue());
    }


    @Override
    protected void valueChanged(final float value) {

        getRecord().setDeclaredValue(value);

    }
}
