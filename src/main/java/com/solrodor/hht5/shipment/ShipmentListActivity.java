/*
 * Screen for the shipment list. It gives its layout id to the base activity's constructor and sets
 * the list title once the base onCreate has finished.
 */
package com.solrodor.hht5.shipment;

import android.os.Bundle;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class ShipmentListActivity extends HHT5BaseActivity {


    public ShipmentListActivity() {
        super(R.layout.shipment_list_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.order_list);
    }
}
