package com.solrodor.hht5.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrodor.hht5.R;

/**
 * The destination picker of the electronic waybill form: a LocationView with the form's layout.
 */
public class ElectronicWaybillLocationView extends LocationView {

    public ElectronicWaybillLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.electronic_waybill_location_view;
    }
}
