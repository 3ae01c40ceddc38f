/*
 * Turns a WaybillRoutes result into one row per route step for the route list. setData rebuilds
 * the view models and each model is tagged with its RoutePositionInProcess, so the rows draw a
 * connected line. updateView and getItem then read those models by position.
 */
package com.solrodor.hht5.query;

import android.view.ViewGroup;

import com.solrodor.hht5.contracts.waybill.Route;
import com.solrodor.hht5.contracts.waybill.WaybillRoutes;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class WaybillRouteListAdapter extends HHT5BaseAdapter<WaybillRouteListItemView> {

    private List<WaybillRouteItemViewModel> waybillRouteItemViewModels = new ArrayList<WaybillRouteItemViewModel>();

    @Override
    protected void updateView(WaybillRouteListItemView customView, int position) {
        customView.updateItemView(waybillRouteItemViewModels.get(position));
    }

    @Override
    protected WaybillRouteListItemView buildView(ViewGroup parent) {
        return new WaybillRouteListItemView(parent.getContext());
    }

    @Override
    public WaybillRouteItemViewModel getItem(int i) {
        return waybillRouteItemViewModels.get(i);
    }

    @Override
    public int getCount() {
        return waybillRouteItemViewModels.size();
    }

    /**
     * With 3 routes, positions 0, 1 and 2 give FIRST, CENTER and LAST; with 2 routes they give
     * FIRST and LAST; with 1 route they give ONLY_ONE.
     */
    private RoutePositionInProcess ensureRoutePosition(int position, int routeCount) {
        RoutePositionInProcess result;
        // Position 0 is checked first, so a single route becomes ONLY_ONE and never LAST, even
        // though 0 also equals routeCount - 1.
        if (position == 0) {
            result = routeCount == 1 ? RoutePositionInProcess.ONLY_ONE : RoutePositionInProcess.FIRST;
        } else if (position == routeCount - 1) {
            result = RoutePositionInProcess.LAST;
        } else {
            result = RoutePositionInProcess.CENTER;
        }
        return result;
    }

    private void initItemModel(WaybillRoutes waybillRoutes) {
        // Clearing first means a null result, or one with null items, leaves the adapter empty
        // instead of keeping stale rows.
        waybillRouteItemViewModels.clear();
        if (!(waybillRoutes == null || waybillRoutes.getItems() == null)) {
            List<Route> routes = waybillRoutes.getItems();
            int size = routes.size();
            Route route;
            for (int i = 0; i < size; i++) {
                route = routes.get(i);
                WaybillRouteItemViewModel item = new WaybillRouteItemViewModel(route, ensureRoutePosition(i, size));
                waybillRouteItemViewModels.add(item);
            }
        }
    }

    public void setData(WaybillRoutes waybillRoutes) {
        initItemModel(waybillRoutes);
        // The list is only redrawn after this call, so it must follow the rebuild of the view
        // models.
        notifyDataSetChanged();
    }

}
