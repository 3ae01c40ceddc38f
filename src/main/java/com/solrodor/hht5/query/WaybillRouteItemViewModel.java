/*
 * Holds one route step ready for display: the bar time already formatted as text, the zone code,
 * the remark, and the step's place in the sequence. The values are copied from the Route once in
 * the constructor and are read-only afterwards, so later changes to the Route do not show.
 */
package com.solrodor.hht5.query;

import com.solrodor.hht5.contracts.waybill.Route;

import java.text.SimpleDateFormat;

public class WaybillRouteItemViewModel {

    private String barTime;
    private RoutePositionInProcess positionInProcess;
    private String zoneCode;
    private String remark;

    public WaybillRouteItemViewModel(Route route, RoutePositionInProcess positionInProcess) {
        // Formatted with the device's default locale and time zone as a 24-hour date and time,
        // such as 14:05:09 for 2:05:09 pm.
        this.barTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(route.getBarTime());
        this.zoneCode = route.getZoneCode();
        this.remark = route.getRemark();
        this.positionInProcess = positionInProcess;
    }

    public String getBarTime() {
        return barTime;
    }

    public RoutePositionInProcess getPositionInProcess() {
        return positionInProcess;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public String getRemark() {
        return remark;
    }
}
