/*
 * Second-level menu with two entries, shipment and delivery. Each opens SecondTierFeederActivity
 * with the matching SecondTierFeederType in the intent. The base class displays the list and runs
 * the chosen entry's OnItemSelectedAdapter, which receives this activity and the prepared intent.
 */
package com.solrodor.hht5.feederservice;

import android.content.Intent;

import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.shipment.SecondTierFeederActivity;
import com.solrodor.hht5.shipment.SecondTierFeederType;

import java.util.List;

public class SecondTierFeederMenuActivity extends SecondMenuActivity {
	protected List<MenuItemType> initMenuItemType() {
		List<MenuItemType> menuItemTypeList = Lists.newArrayList();
		menuItemTypeList.add(new MenuItemType(R.string.second_tier_feeder_shipment, 
				R.drawable.ic_second_feeder_service_shipment, 
				new MenuItemType.OnItemSelectedAdapter(this, getFeederIntent(SecondTierFeederType.SHIPMENT))));
		menuItemTypeList.add(new MenuItemType(R.string.second_tier_feeder_delivery, 
				R.drawable.ic_second_feeder_service_delivery,
				new MenuItemType.OnItemSelectedAdapter(this, getFeederIntent(SecondTierFeederType.DELIVERY))));
		return menuItemTypeList;
	}
	
	private Intent getFeederIntent(SecondTierFeederType secondTierFeederType){
		Intent intent = new Intent(this, SecondTierFeederActivity.class);
		// The receiving activity has to read the type under this same "second_tier_feeder_type"
		// key.
		intent.putExtra("second_tier_feeder_type", secondTierFeederType);
		return intent;
	}
}
