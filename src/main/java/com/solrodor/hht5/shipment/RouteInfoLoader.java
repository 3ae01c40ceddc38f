/*
 * Resolves a RouteInput to its RouteInfo by a lookup through the info database helper, plugged
 * into BaseModelSyncLoader through its doLoad hook.
 */
package com.solrodor.hht5.shipment;

import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BaseModelSyncLoader;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.RouteInput;

public class RouteInfoLoader extends BaseModelSyncLoader<RouteInput, RouteInfo> {

    @Override
    protected RouteInfo doLoad(RouteInput routeInput) {
        return InfoDatabaseHelper.infoDatabaseHelper().loadRouteInfoByRouteInput(routeInput);
    }

}
