/*
 * A list adapter over FavoriteCustomerInfo rows that builds one FavoriteCustomerInfoItemView per
 * row. Each built view gets update and delete listeners that edit the adapter's list in place and
 * call notifyDataSetChanged. setData swaps in a new list. The listeners read the field when they
 * fire, so they always act on the current list.
 */
package com.solrodor.hht5.query.customer;

import android.view.ViewGroup;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.List;

public class FavoriteCustomerAdapter extends HHT5BaseAdapter<FavoriteCustomerInfoItemView> {
    /**
     * Starts empty, so getCount is 0 until setData is called. setData stores the caller's list
     * itself, and later edits from the item callbacks change that same list.
     */
    private List<FavoriteCustomerInfo> favoriteCustomerInfoList = Lists.newArrayList();

    @Override
    protected void updateView(FavoriteCustomerInfoItemView favoriteCustomerInfoItemView, int position) {
        favoriteCustomerInfoItemView.bindCustomer(getItem(position));
    }

    @Override
    protected FavoriteCustomerInfoItemView buildView(ViewGroup parent) {
        FavoriteCustomerInfoItemView favoriteCustomerInfoItemView = new FavoriteCustomerInfoItemView(parent.getContext());
        favoriteCustomerInfoItemView.setOnUpdateListener(new FavoriteCustomerInfoItemView.OnUpdateListener() {
            @Override
            public void onUpdated(final FavoriteCustomerInfo favoriteCustomerInfo) {
                // update favoriteCustomerInfoList
                int indexOf = Iterables.indexOf(favoriteCustomerInfoList, new Predicate<FavoriteCustomerInfo>() {
                    @Override
                    public boolean apply(FavoriteCustomerInfo item) {
                        return favoriteCustomerInfo.getShipperCustomerNumber().equals(item.getShipperCustomerNumber());
                    }
                });
                
                favoriteCustomerInfoList.set(indexOf, favoriteCustomerInfo);
                notifyDataSetChanged();
            }
        });
        favoriteCustomerInfoItemView.setOnDeleteListener(new FavoriteCustomerInfoItemView.OnDeleteListener() {
            @Override
            public void onDeleted(FavoriteCustomerInfo favoriteCustomerInfo) {
                // update favoriteCustomerInfoList
                favoriteCustomerInfoList.remove(favoriteCustomerInfo);
                notifyDataSetChanged();
            }
        });
        return favoriteCustomerInfoItemView;
    }

    @Override
    public int getCount() {
        return favoriteCustomerInfoList.size();
    }

    @Override
    public FavoriteCustomerInfo getItem(int position) {
        return favoriteCustomerInfoList.get(position);
    }

    /**
     * Replaces the reference rather than copying, then refreshes the list view.
     */
    public void setData(List<FavoriteCustomerInfo> favoriteCustomerInfoList) {
        this.favoriteCustomerInfoList = favoriteCustomerInfoList;
        notifyDataSetChanged();
    }
}
