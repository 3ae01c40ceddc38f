/*
 * Adapts a fixed array of MenuType to QueryToolItemView rows: one row per element, in array order,
 * each given its MenuType and position.
 */
package com.solrodor.hht5.query;

import android.view.ViewGroup;

import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.util.HHT5BaseAdapter;

public class QueryToolAdapter extends HHT5BaseAdapter<QueryToolItemView> {

    private MenuType[] menuTypes;

    /**
     * The array is kept as given, so getCount follows its length.
     */
    public QueryToolAdapter(MenuType[] menuTypes) {
        this.menuTypes = menuTypes;
    }

    @Override
    public int getCount() {
        return menuTypes.length;
    }

    @Override
    public MenuType getItem(int position) {
        return menuTypes[position];
    }

    @Override
    protected void updateView(QueryToolItemView view, int position) {
        view.setModel(getItem(position), position);
    }

    @Override
    protected QueryToolItemView buildView(ViewGroup parent) {
        return new QueryToolItemView(parent.getContext());
    }
}
