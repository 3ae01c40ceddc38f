/*
 * A list row showing two texts, left and right, filled from a small view model.
 * FailureReasonListAdapter puts the reason code on the left and the description on the right.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class FailureListItemView extends ListViewItemView {

    private TextView leftTextView;
    private TextView rightTextView;

    public FailureListItemView(Context context) {
        super(context);
    }

    public FailureListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.delivery_failed_list_item_view;
    }

    @Override
    protected void bindUi() {
        leftTextView = (TextView) findViewById(R.id.left_text);
        rightTextView = (TextView) findViewById(R.id.right_text);
    }

    public void setModel(DeliveryFailureListItemViewModel model) {
        leftTextView.setText(model.leftText);
        rightTextView.setText(model.rightText);
    }

    /**
     * Plain public fields; setModel passes them to setText as they are.
     */
    public static class DeliveryFailureListItemViewModel {
        public String leftText;
        public String rightText;
    }

}
