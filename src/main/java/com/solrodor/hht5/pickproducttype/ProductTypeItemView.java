/*
 * List row that shows a product type name and its price. bindUi looks up the two text views inside
 * the layout returned by getLayoutId. Rendering depends on a feature flag: in the simplified
 * version the formatted price is always shown, otherwise an out-of-range weight replaces the price
 * with a red message.
 */
package com.solrodor.hht5.pickproducttype;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;

public class ProductTypeItemView extends ListViewItemView {
    private TextView productTypeView;
    private TextView totalPriceView;

    public ProductTypeItemView(Context context) {
        super(context);
    }

    public ProductTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindUi() {
        productTypeView = (TextView) findViewById(R.id.product_type);
        totalPriceView = (TextView) findViewById(R.id.total_price);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pick_product_type_list_item;
    }

    /**
     * In the full version the text color is set in both branches, so a red color left by an
     * earlier out-of-range call does not linger once the same view shows a valid price.
     */
    public void updateShipmentTypeItemView(String productTypeName, float totalPrice, boolean isOutOfRange) {
        productTypeView.setText(productTypeName);
        if (isSimpleVersion()) {
            totalPriceView.setText(StringUtil.formatPrice(getContext(), totalPrice));
        } else {
            if (isOutOfRange) {
                totalPriceView.setText(R.string.weight_is_not_in_range);
                totalPriceView.setTextColor(Color.RED);
            } else {
                totalPriceView.setText(StringUtil.formatPrice(getContext(), totalPrice));
                totalPriceView.setTextColor(getResources().getColor(R.color.shipment_detail_text_color));
            }
        }

    }

    /**
     * The flag is read again on every update, so a change takes effect the next time a row is
     * drawn.
     */
    private boolean isSimpleVersion() {
        return PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled");
    }
}
