/*
 * Base menu screen that lists only the enabled items among those a subclass supplies. In
 * onActivityCreated it gathers the item types, filters them, installs the subclass adapter, routes
 * row clicks to each item's callback, and creates a handler for two-digit key shortcuts. onKeyUp
 * only works after onActivityCreated, because the handler is created there.
 */
package com.solrodor.hht5.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;

public abstract class BusinessFragment extends MenuFragment {

    protected MenuItemType[] enableMenuItemTypes;
    private MenuItemType[] menuItemTypes;
    private KeyShortcutHandler keyShortcutHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        menuItemTypes = initMenuItemTypes();

        // Filtering runs before getAdapter, so enableMenuItemTypes is already filled when the
        // subclass builds its adapter.
        getEnableMenuItem();
        menuListView.setAdapter(getAdapter());

        initListener();

        keyShortcutHandler = new KeyShortcutHandler(menuListView);
    }

    private void initListener() {
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickItem(position);
            }
        });
    }

    protected void clickItem(int position) {
        // position indexes the filtered array, so the adapter must list the enabled items in the
        // same order; key shortcuts also arrive here through performItemClick.
        enableMenuItemTypes[position].getOnItemSelectedCallback().onItemSelected();
    }

    protected abstract MenuItemType[] initMenuItemTypes();

    protected abstract ListAdapter getAdapter();

    protected MenuItemType[] getEnableMenuItem() {
        // isEnable is evaluated now, once; for [A on, B off, C on] the result is [A, C], and a
        // click at position 1 selects C.
        Iterable<MenuItemType> filter = Iterables.filter(Arrays.asList(menuItemTypes), new Predicate<MenuItemType>() {
            @Override
            public boolean apply(MenuItemType menuItemType) {
                return menuItemType.isEnable();
            }
        });
        enableMenuItemTypes = Iterables.toArray(filter, MenuItemType.class);
        return enableMenuItemTypes;
    }

    public void onKeyUp(int keyCode) {
        keyShortcutHandler.onKeyUp(keyCode);
    }
}
