/*
 * One row of the monthly detail list, bound to a single MonthlyDetailItemViewModel. It shows a
 * period and its balance, plus a checkbox and an editable pay amount. Checkbox toggles and amount
 * edits write straight into that model, then notify the optional OnModelChangedListener, which the
 * activity uses to recompute its total. refreshItemView must be called before the user interacts,
 * because both input listeners dereference the model.
 */
package com.solrodor.hht5.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.finance.ReceivableBalanceDetail;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DecimalNormalizer;

public class MonthlyDetailItemView extends LinearLayout {

    private TextView monthTextView;
    private TextView shouldReceiveBalanceTextView;

    private EditText payAmountEditText;
    private CheckBox checkBox;

    private MonthlyDetailItemViewModel monthlyDetailModel;

    private OnModelChangedListener onModelChangedListener;

    public MonthlyDetailItemView(Context context) {
        super(context);
        initUi();
        initListener();
    }

    private void initUi() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.finance_monthly_detail_item_view, this, true);
        checkBox = (CheckBox) findViewById(R.id.check);
        monthTextView = (TextView) findViewById(R.id.month);
        shouldReceiveBalanceTextView = (TextView) findViewById(R.id.should_receive_balance);
        payAmountEditText = (EditText) findViewById(R.id.pay_amount);
    }

    private void initListener() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                monthlyDetailModel.setChecked(isChecked);
                fireOnModelChangedListener();
            }
        });
        // The normalizer reports parsed values through onValueChanged and an emptied field through
        // onInputCleared. Both paths update the model and fire the change listener.
        new DecimalNormalizer(payAmountEditText, Constants.TWO_DECIMAL) {
            @Override
            protected void onValueChanged(float value) {
                // Goes through the decimal text so the float is not widened with binary noise.
                updatePayAmountFromInput(Double.parseDouble(String.valueOf(value)));
            }

            @Override
            protected void onInputCleared() {
                // Clearing the field counts as paying zero. A checked row then stays checked but
                // adds nothing to the total.
                updatePayAmountFromInput(0);
            }

            private void updatePayAmountFromInput(double value) {
                monthlyDetailModel.setPayAmount(value);
                fireOnModelChangedListener();
            }
        };
    }

    /**
     * The listener may be absent. The activity attaches it only after the first refreshItemView,
     * so changes fired while binding are dropped here.
     */
    private void fireOnModelChangedListener() {
        if (onModelChangedListener != null) {
            onModelChangedListener.onModelChanged();
        }
    }

    public void refreshItemView(MonthlyDetailItemViewModel modelItem) {
        // Assigned first because setChecked below can fire the checked-change listener, which
        // writes into this model.
        monthlyDetailModel = modelItem;
        ReceivableBalanceDetail receivableBalanceDetail = modelItem.getReceivableBalanceDetail();
        checkBox.setChecked(modelItem.isChecked());
        monthTextView.setText(receivableBalanceDetail.getPeriod());
        shouldReceiveBalanceTextView.setText(String.valueOf(receivableBalanceDetail.getBalance()));
        // String.valueOf prints a double's plain decimal form, such as 1200.0 or 1200.5, rather
        // than two fixed decimals.
        payAmountEditText.setText(String.valueOf(modelItem.getPayAmount()));
    }

    public void setOnModelChangedListener(OnModelChangedListener onModelChangedListener) {
        this.onModelChangedListener = onModelChangedListener;
    }

    public interface OnModelChangedListener {
        void onModelChanged();
    }
}
