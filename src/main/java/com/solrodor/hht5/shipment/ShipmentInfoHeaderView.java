/*
 * A header showing the shipper's name, phone and address, inflated from shipment_info_header into
 * this layout. setModel copies a ShipmentInfoHeaderViewModel into the three text views and takes
 * this view's visibility from it.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class ShipmentInfoHeaderView extends LinearLayout {

	private TextView shipperNameTextView;
    private TextView shipperTelTextView;
    private TextView addressTextView;

    public ShipmentInfoHeaderView(Context context) {
        super(context);
        initUi();
    }

    public ShipmentInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.shipment_info_header, this, true);

        shipperNameTextView = (TextView) findViewById(R.id.contact_name_text);
        shipperTelTextView = (TextView) findViewById(R.id.contact_tel_text);
        addressTextView = (TextView) findViewById(R.id.address_text);
    }

    public void setModel(ShipmentInfoHeaderViewModel model) {
    	// When the model is GONE its strings are null, and TextView shows null text as empty.
    	setVisibility(model.visibility);
    	shipperNameTextView.setText(model.contactName);
    	shipperTelTextView.setText(model.contactPhone);
    	addressTextView.setText(model.address);

    }
}
