/*
 * Holds the waybill list behind a history list of electronic waybills and binds each row to it.
 * setData swaps in a new list and tells the list to redraw. getCount and getItem read straight
 * from that list. updateView passes each row's waybill, plus whether its position is the selected
 * one, to a row view created by buildView.
 */
package com.solrodor.hht5.shipment;

import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.List;

public class ElectronicWaybillHistoryAdapter extends HHT5BaseAdapter<ElectronicWaybillHistoryItemView> {

    private List<ElectronicWaybill> electronicWaybills = Lists.newArrayList();

    @Override
    protected void updateView(ElectronicWaybillHistoryItemView convertView, int position) {
        boolean selected = position == getSelectedPosition();
        convertView.setViewModelAndRefreshUi(getItem(position), selected);
    }

    @Override
    protected ElectronicWaybillHistoryItemView buildView(ViewGroup parent) {
        return new ElectronicWaybillHistoryItemView(parent.getContext());
    }

    @Override
    public int getCount() {
        return electronicWaybills.size();
    }

    @Override
    public ElectronicWaybill getItem(int position) {
        return electronicWaybills.get(position);
    }

    public List<ElectronicWaybill> getData() {
        return electronicWaybills;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so getData returns that same list.
     */
    public void setData(List<ElectronicWaybill> electronicWaybills) {
        this.electronicWaybills = electronicWaybills;
        this.notifyDataSetChanged();
    }
}
