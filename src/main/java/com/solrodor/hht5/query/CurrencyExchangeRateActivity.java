/*
 * Shows the exchange-rate rules for the logged-in origin city, with the local currency inserted as
 * the first row, and returns the tapped rule to the caller. onCreate loads data before building
 * the UI, because the adapter needs the list, the local currency and the preselected index. The
 * current choice arrives under the "selected_currency" extra and leaves under the same key. The
 * result reuses the incoming intent and also carries the local currency under "local_currency".
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CurrencyExchangeRateActivity extends HHT5BaseActivity implements AdapterView.OnItemClickListener {
    private static final int DEFAULT_SELECTED_FIRST = 0;
    private List<ExchangeRatePricingRule> thirdCurrencyList = new ArrayList<>();
    private ListView listView;
    private CurrencyExchangeRateDialogAdapter currencyAdapter;
    private String originCityCode;
    private ExchangeRatePricingRule selectedThirdCurrency;
    private ExchangeRatePricingRule localCurrency = ExchangeRatePricingRule.EMPTY;

    public CurrencyExchangeRateActivity() {
        super(R.layout.currency_exchange_rate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before initUi: the adapter is built from thirdCurrencyList and
        // localCurrency and from getIndex, which reads selectedThirdCurrency.
        initData();
        initUi();
        initListener();
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    private void initUi() {
        setActivityTitle(R.string.third_currency);
        hideSearchButton();
        listView = (ListView) findViewById(R.id.currency_exchange_rate_list_view);
        currencyAdapter = new CurrencyExchangeRateDialogAdapter(this, thirdCurrencyList, localCurrency, getIndex());
        listView.setAdapter(currencyAdapter);
    }

    /**
     * A selection without a destination code highlights row 0, the local currency; otherwise the
     * first row with the same destination code is highlighted. When none matches,
     * Iterables.indexOf gives -1 and no row is checked. The caller is expected to pass a selected
     * currency.
     */
    private int getIndex() {
        return (selectedThirdCurrency.getDestinationCurrencyCode() == null) ? DEFAULT_SELECTED_FIRST
                : Iterables.indexOf(
                thirdCurrencyList,
                new Predicate<ExchangeRatePricingRule>() {
                    @Override
                    public boolean apply(ExchangeRatePricingRule exchangeRatePricingRule) {
                        return exchangeRatePricingRule.getDestinationCurrencyCode().equals(selectedThirdCurrency.getDestinationCurrencyCode());
                    }
                }
        );
    }

    private void initData() {
        // The city code comes from the login session configuration, not from the intent.
        originCityCode = Configuration.getLoginSessionOriginCityCode();
        selectedThirdCurrency = (ExchangeRatePricingRule) getIntent().getSerializableExtra("selected_currency");
        localCurrency = InfoDatabaseHelper.infoDatabaseHelper().loadLocalCurrency(originCityCode);
        thirdCurrencyList = getExchangeRatePricingRules();
    }

    private List<ExchangeRatePricingRule> getExchangeRatePricingRules() {
        List<ExchangeRatePricingRule> exchangeRatePricingRules = InfoDatabaseHelper.infoDatabaseHelper().loadExchangeRatePricingRulesByOriginCityCode(originCityCode);
        // Putting the local currency at index 0 shifts every database rule down by one, so
        // DEFAULT_SELECTED_FIRST names the local row and list positions match adapter positions.
        exchangeRatePricingRules.add(DEFAULT_SELECTED_FIRST, localCurrency);
        return exchangeRatePricingRules;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = getIntent();
        // position indexes thirdCurrencyList directly, which holds because the adapter was built
        // on this same list object.
        intent.putExtra("selected_currency", thirdCurrencyList.get(position));
        intent.putExtra("local_currency", localCurrency);
        // The result is set before finish so that the caller's onActivityResult receives it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
