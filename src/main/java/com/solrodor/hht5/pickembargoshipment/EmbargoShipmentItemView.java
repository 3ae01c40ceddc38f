/*
 * Concrete embargo row that supplies the list item layout, which the base view inflates in its
 * constructor.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.content.Context;
import android.util.AttributeSet;

import com.solrodor.hht5.R;

public class EmbargoShipmentItemView extends EmbargoShipmentItemBaseView {


    public EmbargoShipmentItemView(Context context) {
        super(context);
    }

    public EmbargoShipmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a constant, so it works when called from the base constructor.
     */
    protected int getEmbargoShipmentViewID(){
        return R.layout.embargo_shipment_list_item_view;
    }

}
