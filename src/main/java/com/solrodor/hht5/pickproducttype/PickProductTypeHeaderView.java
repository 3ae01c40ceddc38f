/*
 * A header view that holds the weight input and the total price label. It inflates its own layout,
 * and a DecimalNormalizer passes the numbers parsed from the input to one registered listener. A
 * cleared input is reported as Float.NaN instead of a number.
 */
package com.solrodor.hht5.pickproducttype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.StringUtil;

public class PickProductTypeHeaderView extends RelativeLayout {
    private LayoutInflater inflater;
    private EditText weightInput;
    private TextView totalPrice;
    private DecimalNormalizer weightNormalizer;
    /**
     * May be null; both normalizer callbacks check for that before calling it.
     */
    private OnWeightChangedListener weightChangedListener;

    public PickProductTypeHeaderView(Context context) {
        super(context);
        initUI();
    }

    public PickProductTypeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI(){
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pick_product_type_header_view, this, true);
        weightInput = (EditText) findViewById(R.id.pick_product_type_weight_input);
        totalPrice = (TextView) findViewById(R.id.total_price);
        // The normalizer is tied to the weight input, and its two hooks are the only points where
        // the listener is notified.
        weightNormalizer = new DecimalNormalizer(weightInput) {
            @Override
            protected void onValueChanged(float newValue) {
                if(null != weightChangedListener){
                    weightChangedListener.onWeightChanged(newValue);
                }
            }

            @Override
            protected void onInputCleared() {
                if(null != weightChangedListener){
                    // NaN means "no weight entered", so listeners must treat it as a missing value
                    // rather than a number.
                    weightChangedListener.onWeightChanged(Float.NaN);
                }
            }
        };
    }

    public void setTotalPrice(float newPrice){
        // The price is formatted through StringUtil with this view's context.
        totalPrice.setText(StringUtil.formatPrice(getContext(), newPrice));
    }

    public void setWeight(float weight) {
        // The value is passed through the normalizer so the input shows it in the normalizer's
        // format.
        weightNormalizer.updateView(weight);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnWeightChangedListener(OnWeightChangedListener weightChangedListener) {
        this.weightChangedListener = weightChangedListener;
    }

    public interface OnWeightChangedListener {
        void onWeightChanged(float weight);
    }
}
