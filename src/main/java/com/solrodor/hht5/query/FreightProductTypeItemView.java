/*
 * A row showing a product type name, a price converted with an exchange-rate rule, and the
 * currency unit. The view inflates its own layout when constructed, and updateShipmentTypeItemView
 * fills all three texts.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.util.StringUtil;

public class FreightProductTypeItemView extends RelativeLayout {
    private TextView productTypeView;
    private TextView totalPriceView;
    private TextView unitView;

    public FreightProductTypeItemView(Context context) {
        super(context);
        initView();
    }

    public FreightProductTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.freight_product_type_item, this, true);
        productTypeView = (TextView) findViewById(R.id.product_type);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        unitView = (TextView) findViewById(R.id.unit);
    }

    public void updateShipmentTypeItemView(String name, ExchangeRatePricingRule exchangeRatePricingRule, float price) {
        productTypeView.setText(name);
        // Writing the constant first means a null destination code falls through to the currency
        // name instead of throwing.
        if ("CNY".equals(exchangeRatePricingRule.getDestinationCurrencyCode())) {
            unitView.setText(R.string.calculate_price_yuan);
        } else {
            unitView.setText(exchangeRatePricingRule.getCurrencyName());
        }
        // A NaN price means there is no price, and it shows as blank text.
        if (Float.isNaN(price)) {
            totalPriceView.setText("");
        } else {
            // The price is multiplied by the rule's rate before formatting, so a price of 100 with
            // a rate of 0.5 passes 50 to formatIntPrice.
            totalPriceView.setText(StringUtil.formatIntPrice(price * exchangeRatePricingRule.getExchangeRate()));
        }
    }
}
