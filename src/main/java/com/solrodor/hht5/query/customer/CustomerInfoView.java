/*
 * An abstract table that shows one customer's details. initUi inflates the shared layout and
 * caches its text views, and bind copies a CustomerInfo into them. Subclasses override initUi,
 * call super first, and then adjust the same inflated layout. initUi runs inside the constructor,
 * before any subclass field initializers.
 */
package com.solrodor.hht5.query.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.CustomerInfo;
import com.solrodor.hht5.util.StringUtil;

public abstract class CustomerInfoView extends TableLayout{
    private TextView customerNumberView;
    private TextView destinationZoneCodeView;
    private TextView specialValueLimitView;
    private TextView companyView;
    private TextView domesticThirdPayView;
    private TextView districtThirdPayView;
    private TextView isAllowCodView;

    public CustomerInfoView(Context context) {
        super(context);
        initUi();
    }

    public CustomerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Every call overwrites all seven fields, so a reused view never keeps values from a previous
     * customer.
     */
    public void bind(CustomerInfo customerInfo) {
        companyView.setText(customerInfo.getCompany());
        destinationZoneCodeView.setText(customerInfo.getZoneCode());
        customerNumberView.setText(customerInfo.getCustomerNumber());
        // String.valueOf turns the limit into text. A numeric value passed straight to
        // setText(int) would be read as a resource id.
        specialValueLimitView.setText(String.valueOf(customerInfo.getDVMaximum()));
        // StringUtil.yesOrNo maps each boolean flag to display text. The same mapping is used for
        // all three flags.
        domesticThirdPayView.setText(StringUtil.yesOrNo(customerInfo.isDomesticThirdPartyPaymentAvailable())) ;
        districtThirdPayView.setText(StringUtil.yesOrNo(customerInfo.isDistrictThirdPartyPaymentAvailable()));
        isAllowCodView.setText(StringUtil.yesOrNo(customerInfo.isCODAvailable()));
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass constructor
     * body. Any fields it assigns must have no initializers, or Java resets them after super
     * returns.
     */
    protected void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customer_info_view, this, true);
        customerNumberView = (TextView) findViewById(R.id.customer_card_number_view);
        destinationZoneCodeView = (TextView) findViewById(R.id.destination_zone_code_view);
        specialValueLimitView = (TextView) findViewById(R.id.special_value_limit_view);
        companyView = (TextView) findViewById(R.id.company_view);
        domesticThirdPayView = (TextView) findViewById(R.id.domestic_third_pay_view);
        districtThirdPayView = (TextView) findViewById(R.id.is_district_part_pay_view);
        isAllowCodView = (TextView) findViewById(R.id.is_allow_cod_view);
    }
}
