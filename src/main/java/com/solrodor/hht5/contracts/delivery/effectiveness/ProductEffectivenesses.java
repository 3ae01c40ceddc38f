/*
 * Holds a list of ProductEffectiveness entries behind a getter and setter; the list is stored as
 * given and starts null.
 */
package com.solrodor.hht5.contracts.delivery.effectiveness;

import java.util.List;

public class ProductEffectivenesses {
    private List<ProductEffectiveness> items;

    public List<ProductEffectiveness> getItems() {
        return items;
    }

    public void setItems(List<ProductEffectiveness> items) {
        this.items = items;
    }
}
