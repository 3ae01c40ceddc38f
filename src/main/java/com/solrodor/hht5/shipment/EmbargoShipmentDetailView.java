/*
 * Reuses the base embargo shipment item view with a different layout: the only override returns
 * the detail layout resource id, and both constructors pass straight through to the base.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;

import com.solrodor.hht5.R;
import com.solrodor.hht5.pickembargoshipment.EmbargoShipmentItemBaseView;

public class EmbargoShipmentDetailView extends EmbargoShipmentItemBaseView {
    public EmbargoShipmentDetailView(Context context) {
        super(context);
    }

    public EmbargoShipmentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getEmbargoShipmentViewID() {
        return R.layout.embargo_shipment_detail_view;
    }
}
