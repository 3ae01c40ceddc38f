/*
 * Adapter for the embargo list. It holds view models, builds EmbargoShipmentItemView rows through
 * HHT5BaseAdapter, and binds each row by applying its model and highlighting the selected
 * position.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.view.ViewGroup;

import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmbargoShipmentsAdapter extends HHT5BaseAdapter<EmbargoShipmentItemView> {

    private List<EmbargoItemViewModel> embargoShipments = new ArrayList<EmbargoItemViewModel>();

    @Override
    public int getCount() {
        return embargoShipments.size();
    }

    @Override
    public EmbargoItemViewModel getItem(int position) {
        return embargoShipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    protected void updateView(EmbargoShipmentItemView view, int position) {
        view.apply(getItem(position));
        // Only the row at the selected position is highlighted; all others are cleared.
        view.toggleSelected(getSelectedPosition() == position);
    }

    @Override
    protected EmbargoShipmentItemView buildView(ViewGroup parent) {
        return new EmbargoShipmentItemView(parent.getContext());
    }

    private void setData(List<EmbargoItemViewModel> embargoShipments) {
        this.embargoShipments = embargoShipments;
        // Integer.MIN_VALUE matches no position, so new data starts with nothing selected.
        setSelectedPosition(Integer.MIN_VALUE);
    }

    /**
     * Swaps in the caller's list, clears the selection, then refreshes the list.
     */
    public void update(List<EmbargoItemViewModel> embargoShipments) {
        setData(embargoShipments);
        notifyDataSetChanged();
    }
}
