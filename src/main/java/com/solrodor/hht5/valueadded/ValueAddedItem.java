package com.solrodor.hht5.valueadded;

import android.content.Context;

import com.solrodor.hht5.domain.ShipmentRecord;

import java.io.Serializable;

/**
 * Base class for an optional priced service attached to a ShipmentRecord. Each subclass supplies
 * its price formula and display name, and may take a typed value. Changes are announced by raising
 * the item's own named event on the record, which bound views listen to.
 */
public abstract class ValueAddedItem implements Serializable {
    private String eventName;
    protected boolean enabled = true;
    private boolean mutable = true;
    private ShipmentRecord record;

    private boolean isSpecialSecurityTipVisible = false;
    private boolean isExceedLimit = false;
    private float inputValue;

    protected static final float FREE = 0;

    protected ValueAddedItem(ShipmentRecord record, String eventName) {
        this.record = record;
        this.eventName = eventName;
    }

    /**
     * Reads the enabled field directly, so a subclass that overrides isEnabled does not change
     * this gate; when the field is false the price is 0.
     */
    public float getPrice() {
        if (enabled) {
            return calculatePrice();
        }
        return 0;
    }

    protected abstract float calculatePrice();

    /**
     * Hook that setInputValue calls after storing a typed value; by default it does nothing.
     */
    protected void valueChanged(float inputValue) {
    }

    /**
     * When true, ValueAddedItemView shows the number input field for this item.
     */
    protected boolean isNeedInputValue() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {

        // The event is raised only on a real change. This ends the loop in which the checkbox
        // calls setEnabled, the event calls refreshView, and refreshView sets the checkbox to the
        // same state again.
        if (enabled != this.enabled) {
            this.enabled = enabled;
            notifyValueChanged();
        }
    }

    public abstract String getName(Context context);


    public void addOnValueChangedListener(ShipmentRecord.ModelUpdatedListener listener) {
        getRecord().addEventListener(eventName, listener);
    }

    protected void notifyValueChanged() {
        getRecord().raiseEvent(eventName);
    }

    public boolean isMutable() {
        return mutable;
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    protected ShipmentRecord getRecord() {
        return record;
    }

    public void setSpecialSecurityTipVisible(boolean specialSecurityTipVisible) {
        isSpecialSecurityTipVisible = specialSecurityTipVisible;
    }

    public void setExceedLimit(boolean exceedLimit) {
        isExceedLimit = exceedLimit;
    }


    public boolean isSpecialSecurityTipVisible() {
        return isSpecialSecurityTipVisible;
    }

    public boolean isExceedLimit() {
        return isExceedLimit;
    }

    public void setInputValue(float inputValue) {
        this.inputValue = inputValue;
        valueChanged(this.inputValue);
    }

    /**
     * The base version always returns 0; items that take input override it.
     */
    public float getInputValue() {
        return 0;
    }

}
