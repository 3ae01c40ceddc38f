/*
 * Adapts a list of ShipmentResult to ShipmentResultItemView rows: buildView makes a new row, and
 * updateView fills it with the result at the given position.
 */
package com.solrodor.hht5.personalinfo;

import android.view.ViewGroup;

import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShipmentResultListAdapter extends HHT5BaseAdapter<ShipmentResultItemView>{
    private List<ShipmentResult> shipmentResults = new ArrayList<ShipmentResult>();


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * getCount and getItem; the empty list from the field initializer is replaced.
     */
    public ShipmentResultListAdapter(List<ShipmentResult> shipmentResults) {
        this.shipmentResults = shipmentResults;
    }

    @Override
    protected void updateView(ShipmentResultItemView view, int position) {
        view.apply(getItem(position));
    }

    @Override
    protected ShipmentResultItemView buildView(ViewGroup parent) {
        return new ShipmentResultItemView(parent.getContext());
    }

    @Override
    public int getCount() {
        return shipmentResults.size();
    }

    @Override
    public ShipmentResult getItem(int position) {
        return shipmentResults.get(position);
    }
}
