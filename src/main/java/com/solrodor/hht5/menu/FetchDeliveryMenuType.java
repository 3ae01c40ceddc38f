/*
 * Menu item whose description text is built on every call from two database counts, today's
 * pending deliveries and today's processed hand-over deliveries, filled into a string template.
 * The description id passed to the superclass is 0, since the text comes from the
 * getDescriptionText override.
 */
package com.solrodor.hht5.menu;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.util.StringUtil;

public class FetchDeliveryMenuType extends MenuItemType {

    public FetchDeliveryMenuType(OnItemSelectedCallback onItemSelectedCallback, int queryIconId) {
        super(0, queryIconId, onItemSelectedCallback);
    }

    @Override
    public String getDescriptionText() {
        // Each call runs two database counts on whichever thread asks for the text.
        int todayPendingDeliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayPendingDeliveries();
        int todayProcessedHandOverDeliveries = RuntimeDatabaseHelper.runtimeDatabaseHelper().countTodayProcessedHandOverDeliveries();
        return StringUtil.formatTemplateString(HHT5Application.getInstance(), R.string.fetch_delivery_menu, todayPendingDeliveries, todayProcessedHandOverDeliveries);
    }
}
