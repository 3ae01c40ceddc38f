/*
 * Second-level query menu built on QueryMenuListFragment: the constructor hands the menu types to
 * the parent, and the listener reads the clicked MenuType from the list's adapter and starts its
 * target activity.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodor.hht5.menu.MenuType;

/**
 * Second-level query menu. Its entries name activities, and a click opens the clicked one.
 */
public class QuerySecondMenuListFragment extends QueryMenuListFragment {

    public QuerySecondMenuListFragment(MenuType[] menuTypes) {
        super(menuTypes);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only while the parent's adapter serves MenuType items.
                MenuType menuType = (MenuType) parent.getAdapter().getItem(position);
                startActivity(new Intent(getActivity(), menuType.getTargetClass()));
            }
        };
    }
}
