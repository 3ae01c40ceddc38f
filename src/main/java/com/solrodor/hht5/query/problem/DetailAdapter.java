/*
 * Feeds a list of DetailItem label and description pairs to a ListView, one DetailItemView per
 * row.
 */
package com.solrodor.hht5.query.problem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DetailAdapter extends BaseAdapter {
	private List<DetailItem> detailItemList = new ArrayList<>();

	@Override
	public int getCount() {
		return detailItemList.size();
	}

	@Override
	public DetailItem getItem(int position) {
		return detailItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Nullable
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailItem detailItem = getItem(position);
		// A new view is built on every call and convertView is not reused; the item's type picks
		// the layout, so DEFAULT and LONG_TEXT rows inflate different layouts.
		DetailItemView problemDetailItemView = new DetailItemView(parent.getContext(), detailItem.getType().layoutResId);
		problemDetailItemView.setProblemDetail(detailItem);
		return problemDetailItemView;
	}

	public void setDetailItemList(List<DetailItem> detailItemList) {
		// Keeps the caller's list itself, not a copy, then has the ListView redraw.
		this.detailItemList = detailItemList;
		notifyDataSetChanged();
	}
}
