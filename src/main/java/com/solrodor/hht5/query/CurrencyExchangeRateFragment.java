/*
 * A tappable panel that shows the chosen third currency and its rate against the local currency,
 * and opens CurrencyExchangeRateActivity to change it. A click on the panel or Enter on the root
 * view starts the activity for a result, passing the current selection. onActivityResult stores
 * the returned selected and local rules, notifies the listener, refreshes the texts and gives
 * focus back to the panel. The host supplies the origin city code and the change listener through
 * setters, and both rules start as ExchangeRatePricingRule.EMPTY.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.listeners.OnEnterKeyListener;

public class CurrencyExchangeRateFragment extends Fragment {
    private String originCityCode;
    private ViewGroup currencyParentView;
    private TextView currencyNameView;
    private TextView exchangeRateView;
    private View exchangeRateParentView;
    private ExchangeRatePricingRule selectedCurrencyExchangeRate = ExchangeRatePricingRule.EMPTY;
    private ExchangeRatePricingRule localCurrencyExchangeRate = ExchangeRatePricingRule.EMPTY;
    /**
     * The default listener does nothing, so onChanged can be called without a null check when the
     * host never sets one.
     */
    private OnExchangeRateChangedListener exchangeRateChangedListener = new OnExchangeRateChangedListener() {
        @Override
        public void onChanged(ExchangeRatePricingRule selectedThirdCurrency) {

        }
    };
    /**
     * Sent with startActivityForResult and matched in onActivityResult to recognise the picker's
     * reply.
     */
    public static final int REQUEST_CODE_CURRENCY_LIST = 1;
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The panel and the root view share this listener, so focus on either one shades the
            // currency panel.
            currencyParentView.setBackgroundResource(hasFocus ? R.color.focus_shadow : R.drawable.transparent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.currency_exchange_rate_fragment, container, false);
        initView(containerView);
        return containerView;
    }

    private void initView(View containerView) {
        currencyParentView = (ViewGroup) containerView.findViewById(R.id.currency_parent_view);
        currencyNameView = (TextView) containerView.findViewById(R.id.third_currency_name);
        exchangeRateView = (TextView) containerView.findViewById(R.id.exchange_rate_name);
        exchangeRateParentView = containerView.findViewById(R.id.exchange_rate_parent_view);

        currencyParentView.setOnFocusChangeListener(focusChangeListener);
        currencyParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdCurrencyActivity();
            }
        });
        containerView.setOnFocusChangeListener(focusChangeListener);
        // The Enter key on the root view opens the picker, the same as a click on the panel.
        containerView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                showThirdCurrencyActivity();
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker closes without a result intent, the current selection and texts stay as
        // they are.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CURRENCY_LIST) {
            ExchangeRatePricingRule selectedCurrency = (ExchangeRatePricingRule) data.getSerializableExtra("selected_currency");
            ExchangeRatePricingRule localCurrency = (ExchangeRatePricingRule) data.getSerializableExtra("local_currency");
            onCurrencyExchangeRateChanged(selectedCurrency, localCurrency);
            // Focus returns to the panel, which also brings back its focus shade.
            currencyParentView.requestFocus();
        }
    }

    private void onCurrencyExchangeRateChanged(ExchangeRatePricingRule selectedCurrency, ExchangeRatePricingRule localCurrency) {
        selectedCurrencyExchangeRate = selectedCurrency;
        localCurrencyExchangeRate = localCurrency;
        // The listener is told before the texts are refreshed, and it receives only the selected
        // rule, not the local one.
        exchangeRateChangedListener.onChanged(selectedCurrency);
        updateText();
    }

    private void updateText() {
        // Choosing the local currency itself clears the name and hides the rate row, since a rate
        // against itself shows nothing useful.
        if(isLocalCurrency()){
            currencyNameView.setText("");
            exchangeRateParentView.setVisibility(View.GONE);
        }else{
            currencyNameView.setText(selectedCurrencyExchangeRate.getCurrencyName());
            exchangeRateParentView.setVisibility(View.VISIBLE);
            // Each side is written as the name followed by the rate, so local A with rate x and
            // selected B with rate y show "A x : B y".
            exchangeRateView.setText(toExchangeRate(localCurrencyExchangeRate) + " : " + toExchangeRate(selectedCurrencyExchangeRate));
        }
    }

    private boolean isLocalCurrency() {
        // Two rules count as the same currency when their destination codes are equal.
        return localCurrencyExchangeRate.getDestinationCurrencyCode().equals(selectedCurrencyExchangeRate.getDestinationCurrencyCode());
    }

    private String toExchangeRate(ExchangeRatePricingRule currency) {
        return currency.getCurrencyName() + " " + String.valueOf(currency.getExchangeRate());
    }

    private void showThirdCurrencyActivity() {
        Intent intent = new Intent(getActivity(), CurrencyExchangeRateActivity.class);
        // The current selection is sent so that the picker can highlight its row.
        intent.putExtra("location_city_code", originCityCode);
        intent.putExtra("selected_currency", selectedCurrencyExchangeRate);
        startActivityForResult(intent, REQUEST_CODE_CURRENCY_LIST);
    }

    /**
     * This must be set before the picker is opened for the code to be passed along.
     */
    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public void setExchangeRateChangedListener(OnExchangeRateChangedListener exchangeRateChangedListener) {
        this.exchangeRateChangedListener = exchangeRateChangedListener;
    }

    public interface OnExchangeRateChangedListener {
        void onChanged(ExchangeRatePricingRule currency);
    }
}
