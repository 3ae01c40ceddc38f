/*
 * A customer panel for the shipper side whose third to fifth rows start hidden. setPartVisibility
 * shows or hides those three rows together, and the favorite item view's expand toggle drives it.
 */
package com.solrodor.hht5.query.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solrodor.hht5.R;

public class ShipperCustomerInfoView extends CustomerInfoView {
    /**
     * These fields are set from initUi while the base constructor runs. They must stay without
     * initializers, or Java would reset them to null after super returns.
     */
    private View thirdRow;
    private View forthRow;
    private View fifthRow;

    public ShipperCustomerInfoView(Context context) {
        super(context);
    }

    public ShipperCustomerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUi() {
        super.initUi();
        hidePart();
    }

    private void hidePart() {
        thirdRow = findViewById(R.id.third_row);
        forthRow = findViewById(R.id.forth_row);
        fifthRow = findViewById(R.id.fifth_row);
        setPartVisibility(View.GONE);
    }

    /**
     * All three rows always get the same visibility, so they never end up half shown.
     */
    public void setPartVisibility(int visibility) {
        thirdRow.setVisibility(visibility);
        forthRow.setVisibility(visibility);
        fifthRow.setVisibility(visibility);
    }
}
