/*
 * A compound row inflated from freight_collect_view, holding a freight-collect checkbox and an
 * exchanged-price text. Tapping anywhere on the row toggles the checkbox. Checking it notifies the
 * registered listener; unchecking hides the price text. The caller fills and shows the price
 * through setPriceText and setPriceTextVisibility.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class ShipmentFreightCollectView extends LinearLayout {

    private OnFreightCollectListener freightCollectStatusListener;
    private TextView exchangedPriceTextView;
    private CheckBox freightCollectCheckBox;

    public ShipmentFreightCollectView(Context context) {
        super(context);
        initUi();
    }

    public ShipmentFreightCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout becomes this LinearLayout's children,
        // which is why the findViewById calls below can search this view.
        mInflater.inflate(R.layout.freight_collect_view, this, true);

        LinearLayout freightCollect = (LinearLayout) findViewById(R.id.freight_collect);
        freightCollectCheckBox = (CheckBox) findViewById(R.id.freight_collect_checkbox);

        freightCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = freightCollectCheckBox.isChecked();
                // This programmatic setChecked fires the change listener below, so row taps and
                // direct taps on the box take the same path.
                freightCollectCheckBox.setChecked(!isChecked);
            }
        });

        exchangedPriceTextView = (TextView) findViewById(R.id.exchanged_price);

        freightCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // The listener is optional; without one, checking the box does nothing, and
                    // the price text is never made visible here.
                    if (freightCollectStatusListener != null) {
                        freightCollectStatusListener.onFreightCollect();
                    }
                } else {
                    // INVISIBLE, not GONE, so the row keeps the space of the hidden price text.
                    setPriceTextVisibility(INVISIBLE);
                }
            }
        });
    }

    public void setFreightCollectStatusListener(OnFreightCollectListener freightCollectStatusListener) {
        this.freightCollectStatusListener = freightCollectStatusListener;
    }

    public void setPriceTextVisibility(int visibility){
        exchangedPriceTextView.setVisibility(visibility);
    }

    public void setPriceText(String price){
        exchangedPriceTextView.setText(price);
    }

    public interface OnFreightCollectListener{
        void onFreightCollect();
    }
}
