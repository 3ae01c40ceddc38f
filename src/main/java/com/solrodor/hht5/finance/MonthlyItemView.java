/*
 * Row view for a list of monthly accounts. It inflates finance_monthly_item into itself and shows
 * a ReceivableBalance's customer number and balance. refreshItemView can be called again to rebind
 * the same view to another balance.
 */
package com.solrodor.hht5.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.finance.ReceivableBalance;

import java.text.DecimalFormat;

public class MonthlyItemView extends LinearLayout {

    private TextView monthlyAccountTextView;
    private TextView monthlyValueTextView;

    public MonthlyItemView(Context context) {
        super(context);
        initUi();
    }

    protected void initUi() {
        View container = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.finance_monthly_item, this, true);
        monthlyValueTextView = (TextView) container.findViewById(R.id.monthly_value_text_view);
        monthlyAccountTextView = (TextView) container.findViewById(R.id.monthly_account_text_view);
    }

    public void refreshItemView(ReceivableBalance receivableBalance) {
        // "#0.00" prints exactly two decimals: a balance of 980 shows as "980.00", and 0.5 shows
        // as "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        monthlyAccountTextView.setText(receivableBalance.getCustomerNumber());
        monthlyValueTextView.setText(decimalFormat.format(receivableBalance.getBalance()));
    }

}
