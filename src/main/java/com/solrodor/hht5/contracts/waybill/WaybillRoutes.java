package com.solrodor.hht5.contracts.waybill;

import java.util.List;

/**
 * The routes a waybill has passed. The list is null when the server knows no route.
 */
public class WaybillRoutes
{
    private List<Route> items;

    public List<Route> getItems()
    {
        return items;
    }
}
