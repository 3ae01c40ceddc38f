/*
 * Wraps one ShipmentResult as a task-list row: getView builds a CollectedShipmentItemView bound to
 * that result, and getData hands the same result back.
 */
package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.shipment.CollectedShipmentItemView;

public class CollectedShipmentTaskListViewModel extends TaskListView.TaskListViewModel {
    private ShipmentResult shipmentResult;

    public CollectedShipmentTaskListViewModel(Context applicationContext, ShipmentResult shipmentResult) {
        super(applicationContext);
        this.shipmentResult = shipmentResult;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A new item view is built on every call and convertView is never reused; it is created
        // from the stored application context, not the parent's.
        CollectedShipmentItemView collectedShipmentItemView = new CollectedShipmentItemView(applicationContext);

        collectedShipmentItemView.setModel(shipmentResult);

        return collectedShipmentItemView;
    }

    @Override
    public ShipmentResult getData() {
        return shipmentResult;
    }
}
