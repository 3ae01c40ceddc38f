/*
 * Menu item that is enabled only while the credit card component is installed, checked on each
 * isEnable call. Its constructor takes description, callback and icon, and passes them up
 * reordered as description, icon and callback.
 */
package com.solrodor.hht5.menu;

import com.solrodor.hht5.util.CreditCardUtil;

public class CreditCardMenuItemType extends MenuItemType {

    public CreditCardMenuItemType(int queryDescription, OnItemSelectedCallback onItemSelectedCallback, int queryIconId) {
        super(queryDescription, queryIconId, onItemSelectedCallback);
    }

    @Override
    public boolean isEnable() {
        return CreditCardUtil.isInstalled();
    }
}
