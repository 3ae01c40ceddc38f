/*
 * A compound row view that inflates the fee-item layout into itself and, through setTextBy, shows
 * a fee name with its price formatted by the format_float string resource.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class ShipmentSuccessFeeItemView extends LinearLayout {

    private TextView itemNameView;
    private TextView itemPriceView;

    public ShipmentSuccessFeeItemView(Context context){
        super(context);
        initUi();
    }

    public ShipmentSuccessFeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Both constructors call this; inflating with attach true makes this LinearLayout the parent,
     * so the child lookups below find the inflated views.
     */
    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shipment_success_fee_item_view, this, true);

        itemNameView = (TextView) findViewById(R.id.item_name);
        itemPriceView = (TextView) findViewById(R.id.item_price);
    }

    protected void setTextBy(String name, float price) {
        itemNameView.setText(name);
        itemPriceView.setText(String.format(getContext().getString(R.string.format_float), price));
    }
}
