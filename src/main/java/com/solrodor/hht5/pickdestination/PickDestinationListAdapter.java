/*
 * List adapter over Location objects that highlights at most one row, the one at selectPosition.
 * Replacing or clearing the data resets the highlight to none, and rows reuse any view passed back
 * in.
 */
package com.solrodor.hht5.pickdestination;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrodor.hht5.domain.Location;

import java.util.ArrayList;
import java.util.List;

public class PickDestinationListAdapter extends BaseAdapter {
    private final Context context;
    private List<Location> locations = new ArrayList<Location>();
    /**
     * -1 means no row is highlighted; getView compares each index with this value.
     */
    private int selectPosition = -1;

    public PickDestinationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the list, so the new highlight shows only when the rows are next redrawn.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Location getItem(int index) {
        return locations.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Location location = getItem(index);
        PickDestinationListItemView pickDestinationListItemView = getPickDestinationListItemView(view);
        pickDestinationListItemView.updateItem(location, index == selectPosition);
        return pickDestinationListItemView;
    }

    /**
     * Keeps the given list itself, so a later clear empties that same list object.
     */
    public void setData(List<Location> cities) {
        locations = cities;
        update();
    }

    public void clear() {
        locations.clear();
        update();
    }

    private void update() {
        selectPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * A recycled view is cast back, so any view passed to getView must be one this adapter made.
     */
    private PickDestinationListItemView getPickDestinationListItemView(View view) {
        PickDestinationListItemView pickDestinationListItemView;
        if (view != null) {
            pickDestinationListItemView = (PickDestinationListItemView) view;
        } else {
            pickDestinationListItemView = new PickDestinationListItemView(context);
        }
        return pickDestinationListItemView;
    }
}
