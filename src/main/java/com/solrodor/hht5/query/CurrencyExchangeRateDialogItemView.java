/*
 * A checkable list row that inflates its own layout and shows a currency pair with its rate. The
 * checked state is shown by a visible icon and red text, and cleared by a hidden icon and black
 * text. setCurrencyExchangeRate fills the two texts; setChecked drives both the look and the flag.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;

public class CurrencyExchangeRateDialogItemView extends RelativeLayout implements Checkable {
    private TextView currencyName;
    private TextView thirdExchangeRate;
    private ImageView checkedIco;
    private boolean isChecked;

    public CurrencyExchangeRateDialogItemView(Context context) {
        super(context);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewContainer;
        // With attachToRoot true the inflated children are added to this view, so the lookups
        // below search inside this row.
        viewContainer = inflater.inflate(R.layout.currency_exchange_rate_dialog_item, this, true);
        currencyName = (TextView) viewContainer.findViewById(R.id.currency_name);
        thirdExchangeRate = (TextView) viewContainer.findViewById(R.id.third_exchange_rate);
        checkedIco = (ImageView) viewContainer.findViewById(R.id.item_checked_ico);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            checkedIco.setVisibility(VISIBLE);
            currencyName.setTextColor(Color.RED);
            thirdExchangeRate.setTextColor(Color.RED);
        } else {
            // INVISIBLE keeps the icon's space, so the texts stay in the same place whether or not
            // the row is checked.
            checkedIco.setVisibility(INVISIBLE);
            currencyName.setTextColor(Color.BLACK);
            thirdExchangeRate.setTextColor(Color.BLACK);
        }
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Only the flag flips; the icon and the text colours change only through setChecked.
        isChecked = !isChecked;
    }

    public void setCurrencyExchangeRate(ExchangeRatePricingRule thirdCurrencyExchangeRate, ExchangeRatePricingRule localCurrencyExchangeRate) {
        // Local currency named A and third currency named B show "A : B", and a rate r shows "1 :
        // r", so the rate is read as one local unit to r units of the third currency.
        currencyName.setText(localCurrencyExchangeRate.getCurrencyName() + " : " + thirdCurrencyExchangeRate.getCurrencyName());
        thirdExchangeRate.setText("1 : " + String.valueOf(thirdCurrencyExchangeRate.getExchangeRate()));
    }

}
