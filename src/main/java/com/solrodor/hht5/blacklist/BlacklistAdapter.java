/*
 * Shows blacklist entries as list rows. getCount and getItem read the current list. The base
 * adapter makes one BlacklistItemView per row with buildView, and updateView fills that view with
 * the entry at its position.
 */
package com.solrodor.hht5.blacklist;

import android.content.Context;
import android.view.ViewGroup;

import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a blacklist search. It starts empty, and each setData replaces the rows.
 */
public class BlacklistAdapter extends HHT5BaseAdapter<BlacklistItemView> {

    private final Context context;
    private List<Blacklist> data = new ArrayList<Blacklist>();

    public BlacklistAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Blacklist> data) {
        // Keeps the caller's list itself rather than a copy; the notify below makes the list
        // redraw its rows.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Blacklist getItem(int position) {
        return data.get(position);
    }

    @Override
    protected BlacklistItemView buildView(ViewGroup parent) {
        return new BlacklistItemView(context);
    }

    @Override
    protected void updateView(BlacklistItemView view, int position) {
        view.setModel(getItem(position));
    }
}
