/*
 * Maps each order type to the string code stored for it, a View visibility for its flag, a string
 * resource for its description and an order number. findOrderType turns a stored code back into a
 * constant, and it uses UNKNOWN for codes that match none.
 */
package com.solrodor.hht5.domain;

import android.view.View;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

import java.util.Arrays;

public enum OrderType implements Persistable {
    // value constant, visible, description, order
    UNKNOWN("0", View.INVISIBLE, 0, 2),
    NEW("1", View.INVISIBLE, R.string.order_new, 2),
    PURSUE("2", View.VISIBLE, R.string.order_pursue, 0),
    CANCEL("3", View.INVISIBLE, R.string.order_cancel, 1),
    UPDATE("4", View.VISIBLE, R.string.order_update, 2),
    TRANSFER("5", View.INVISIBLE, R.string.order_transfer, 2),
    INTERNAL_MESSAGE("9", View.VISIBLE, 0, 0),;

    private String persistableValue;
    private int orderTypeFlagVisibility;
    private int description;
    private int order;

    OrderType(String persistableValue, int orderTypeFlagVisibility, int description, int order) {
        this.persistableValue = persistableValue;
        this.orderTypeFlagVisibility = orderTypeFlagVisibility;
        this.description = description;
        this.order = order;
    }

    @Override
    public String getPersistableValue() {
        return persistableValue;
    }

    public int getOrderTypeFlagVisibility() {
        return orderTypeFlagVisibility;
    }

    /**
     * A resource id of 0 means no text, so UNKNOWN and INTERNAL_MESSAGE return an empty string.
     * The others look up their resource through the application instance.
     */
    public String getDescription() {
        return (description == 0) ? "" : HHT5Application.getInstance().getString(description);
    }

    public int order() {
        return order;
    }

    /**
     * Scans all constants and compares codes with equals, so "9" gives INTERNAL_MESSAGE while "7"
     * or null gives UNKNOWN.
     */
    public static OrderType findOrderType(final String value) {
        Optional<OrderType> orderTypeOptional = Iterables.tryFind(Arrays.asList(OrderType.values()), new Predicate<OrderType>() {
            @Override
            public boolean apply(OrderType input) {
                return input.getPersistableValue().equals(value);
            }
        });
        return orderTypeOptional.isPresent() ? orderTypeOptional.get() : UNKNOWN;
    }
}
