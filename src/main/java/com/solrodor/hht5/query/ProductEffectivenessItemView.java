/*
 * Self-inflating row that shows a product name with a delivered date and time, filled from a small
 * holder. Both constructors inflate the layout into this view and cache the three text views, so
 * setModel can be called as soon as the view exists.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class ProductEffectivenessItemView extends LinearLayout {

    private TextView productNameTextView;
    private TextView deliveredDate;
    private TextView deliveredTime;

    public ProductEffectivenessItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniUi();
    }

    public ProductEffectivenessItemView(Context context) {
        super(context);
        iniUi();
    }

    private void iniUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout becomes a child of this LinearLayout,
        // so the findViewById calls below search inside it.
        layoutInflater.inflate(R.layout.product_effectiveness_item_view, this, true);
        productNameTextView = (TextView) findViewById(R.id.product_name);
        deliveredDate = (TextView) findViewById(R.id.date);
        deliveredTime = (TextView) findViewById(R.id.time);
    }

    public void setModel(ProductEffectivenessItemViewModel itemViewModel) {
        // The outer class reads the holder's private fields directly, which Java allows for nested
        // classes.
        productNameTextView.setText(itemViewModel.productName);
        deliveredDate.setText(itemViewModel.deliveredDate);
        deliveredTime.setText(itemViewModel.deliveredTime);
    }

    /**
     * Plain value holder with no getters; only the enclosing view reads its fields.
     */
    public static class ProductEffectivenessItemViewModel {
        private String productName;
        private String deliveredDate;
        private String deliveredTime;

        public ProductEffectivenessItemViewModel(String productName, String deliveredDate, String deliveredTime) {
            this.productName = productName;
            this.deliveredDate = deliveredDate;
            this.deliveredTime = deliveredTime;
        }
    }
}
