/*
 * Array adapter for the currency picker list. Each row shows one rule next to the fixed local
 * currency, and only the row whose index equals selectedPosition is drawn as checked. Rows are
 * reused item views that are refilled from the item at each position.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solrodor.hht5.domain.ExchangeRatePricingRule;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CurrencyExchangeRateDialogAdapter extends ArrayAdapter<ExchangeRatePricingRule> {
    private ExchangeRatePricingRule localCurrencyExchangeRate;
    /**
     * -1 matches no row; the constructor always overwrites it with the index given by the caller.
     */
    private int selectedPosition = -1;

    public CurrencyExchangeRateDialogAdapter(Context context, List<ExchangeRatePricingRule> currencyExchangeRates,
                                             ExchangeRatePricingRule localCurrencyExchangeRate, int selectedPosition) {
        // The layout resource argument is 0 because getView builds its own item view instead of
        // inflating a resource.
        super(context, 0, currencyExchangeRates);
        this.localCurrencyExchangeRate = localCurrencyExchangeRate;
        this.selectedPosition = selectedPosition;
    }

    @Nullable
    @Override
    public CurrencyExchangeRateDialogItemView getView(int position, View convertView, ViewGroup parent) {
        CurrencyExchangeRateDialogItemView currencyExchangeRateDialogItemView = buildView(convertView);
        updateView(currencyExchangeRateDialogItemView, position);
        return currencyExchangeRateDialogItemView;
    }

    /**
     * A recycled convertView is cast without a check, so this list must only ever hand back views
     * that this adapter created.
     */
    private CurrencyExchangeRateDialogItemView buildView(View convertView) {
        CurrencyExchangeRateDialogItemView currencyExchangeRateDialogItemView;
        if (convertView == null) {
            currencyExchangeRateDialogItemView = new CurrencyExchangeRateDialogItemView(getContext());
        } else {
            currencyExchangeRateDialogItemView = (CurrencyExchangeRateDialogItemView) convertView;
        }
        return currencyExchangeRateDialogItemView;
    }

    private void updateView(CurrencyExchangeRateDialogItemView currencyExchangeRateDialogItemView, int position) {
        ExchangeRatePricingRule thirdCurrencyExchangeRate = getItem(position);
        currencyExchangeRateDialogItemView.setCurrencyExchangeRate(thirdCurrencyExchangeRate, localCurrencyExchangeRate);
        // setChecked runs for every row with true or false, so a recycled view that was checked is
        // reset when it shows another position.
        currencyExchangeRateDialogItemView.setChecked(selectedPosition == position);
    }
}
