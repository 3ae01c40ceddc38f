/*
 * Adapts one Shipment into a finished-row view for the task list. getView reuses or creates a
 * ShipmentItemFinishedView, binds the shipment to it and attaches the click listener held by the
 * base model. getData returns the same shipment.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.tasklist.TaskListView;

public class ShipmentItemFinishedViewModel extends TaskListView.TaskListViewModel {

    private final Shipment shipment;

    public ShipmentItemFinishedViewModel(Context applicationContext, Shipment shipment) {
        super(applicationContext);
        this.shipment = shipment;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        ShipmentItemFinishedView shipmentItemView = getShipmentItemFinishedView(convertView, parent);

        shipmentItemView.setModel(shipment);

        shipmentItemView.setOnClickListener(viewOnClickListener);

        return shipmentItemView;
    }

    private ShipmentItemFinishedView getShipmentItemFinishedView(View convertView, ViewGroup parent) {
        ShipmentItemFinishedView shipmentItemFinishedView;

        // The list may pass back a recycled view of another row type. Only a
        // ShipmentItemFinishedView is reused; anything else is replaced by a new view built from
        // the parent's context.
        if (null == convertView || !(convertView instanceof ShipmentItemFinishedView)) {
            shipmentItemFinishedView = new ShipmentItemFinishedView(parent.getContext());
        } else {
            shipmentItemFinishedView = (ShipmentItemFinishedView) convertView;
        }

        return shipmentItemFinishedView;
    }

    @Override
    public Shipment getData() {
        return this.shipment;
    }
}
