/*
 * Supplies menu items to the list. The base adapter creates SecondMenuItemView rows through
 * buildView and fills them through updateView, which passes the row position and item. setData
 * swaps in a new list and triggers a refresh.
 */
package com.solrodor.hht5.feederservice;

import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.List;

public class SecondMenuAdapter extends HHT5BaseAdapter<SecondMenuItemView>{
	
	private List<MenuItemType> menuItemTypeList = Lists.newArrayList();

	@Override
	protected void updateView(SecondMenuItemView secondMenuItemView, int position) {
		secondMenuItemView.refreshUi(position, getItem(position));
	}

	@Override
	protected SecondMenuItemView buildView(ViewGroup parent) {
		return new SecondMenuItemView(parent.getContext());
	}

	@Override
	public int getCount() {
		return menuItemTypeList.size();
	}

	@Override
	public MenuItemType getItem(int position) {
		return menuItemTypeList.get(position);
	}

	public void setData(List<MenuItemType> menuItemTypeList) {
		// The caller's list is stored by reference, not copied, so later changes to it appear on
		// the next redraw.
		this.menuItemTypeList = menuItemTypeList;
		this.notifyDataSetChanged();
	}
	
}
