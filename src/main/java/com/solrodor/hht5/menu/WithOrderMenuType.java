/*
 * A menu item whose label is rebuilt on every getDescriptionText call from two counts in the
 * runtime database, so the text follows shipment changes whenever a row is bound again. The
 * constructor takes label, callback, icon and passes them to MenuItemType in that class's own
 * order.
 */
package com.solrodor.hht5.menu;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.util.StringUtil;

public class WithOrderMenuType extends MenuItemType {
    public WithOrderMenuType(int queryDescription, OnItemSelectedCallback onItemSelectedCallback, int queryIconId) {
        super(queryDescription, queryIconId, onItemSelectedCallback);
    }


    @Override
    public String getDescriptionText() {

        int todayPendingShipmentCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingShipments();

        int todayReceivedShipmentCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayProcessedShipments();

        // The template is always R.string.order_consign, whichever id was passed in; for example,
        // 3 pending and 5 processed fill it with 3 then 5.
        return StringUtil.formatTemplateString(HHT5Application.getInstance(), R.string.order_consign, todayPendingShipmentCount, todayReceivedShipmentCount);
    }
}
