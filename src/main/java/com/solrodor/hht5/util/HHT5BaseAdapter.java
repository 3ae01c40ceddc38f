/*
 * Base list adapter that tracks one selected position and, once bound to a ListView, scrolls it to
 * a newly selected row. Subclasses create rows in buildView and fill them in updateView. getView
 * builds new rows or reuses recycled ones, and updateView runs on each row it returns.
 */
package com.solrodor.hht5.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.jetbrains.annotations.Nullable;

public abstract class HHT5BaseAdapter<TView extends View> extends BaseAdapter {
    /**
     * Sentinel meaning no row is selected.
     */
    public static final int NO_SELECTION = Integer.MIN_VALUE;
    private ListView listView;
    private int selectedPosition = NO_SELECTION;
    private int lastSelectedPosition = NO_SELECTION;

    /**
     * An out-of-range position clears the selection and returns without notifying. An in-range
     * position scrolls only when a list is bound and it differs from the last position scrolled
     * to, yet it always triggers a data-changed notification.
     */
    public void setSelectedPosition(int position) {
        if (!isPositionInRange(position)) {
            selectedPosition = NO_SELECTION;
            return;
        }
        selectedPosition = position;
        if (listView != null && lastSelectedPosition != position) {
            lastSelectedPosition = selectedPosition;
            listView.setSelection(selectedPosition);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isPositionInRange(int position) {
        return position >= 0 && position < getCount();
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public @Nullable
    View getView(int position, View convertView, ViewGroup parent) {
        TView view;
        if (convertView == null) {
            view = buildView(parent);
            // changeBackground runs only for newly built views, so recycled rows keep the
            // background set when they were created.
            changeBackground(position, view);
        } else {
            view = (TView) convertView;
        }
        updateView(view, position);
        return view;
    }

    protected void changeBackground(int position, TView view) {

    }

    protected abstract TView buildView(final ViewGroup parent);

    protected abstract void updateView(final TView view, final int position);

    public void bindListView(final ListView listView) {
        this.listView = listView;
        listView.setAdapter(this);
    }

    public ListView getListView() {
        return this.listView;
    }
}
