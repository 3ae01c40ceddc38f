/*
 * A customer panel for the receiver side. After the base layout is inflated, it reveals the
 * address row and retitles the card number row with the monthly account label.
 */
package com.solrodor.hht5.query.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class ReceiverCustomerInfoView extends CustomerInfoView{
    /**
     * Assigned from initUi during the base constructor. It has no initializer, so the value
     * survives after super returns.
     */
    private TextView customerTitleView;

    public ReceiverCustomerInfoView(Context context) {
        super(context);
    }

    public ReceiverCustomerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUi() {
        super.initUi();
        // The address row is shown only in this variant; the base layout alone does not set it.
        findViewById(R.id.address_view_layout).setVisibility(VISIBLE);
        customerTitleView = (TextView) findViewById(R.id.customer_car_number_title_view);
        customerTitleView.setText(R.string.monthly_account);
    }
}
