/*
 * Lets the user pick a base and a target currency code, both loaded from the local info database,
 * and fetches the exchange rate between them over the network. onCreate binds the views, fills
 * both spinners from one list of codes, then wires the query button; each later step uses fields
 * set by initUi, so that order matters. A click hides the result panel and rejects two equal codes
 * with a toast. Otherwise a QueryTask calls ProxyServer in the background, and on completion
 * either shows an error toast or decodes the JSON reply into a CodExchangeRate that refreshResult
 * writes into the panel and makes visible.
 */
package com.solrodor.hht5.query.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.exchangerate.CodExchangeRate;
import com.solrodor.hht5.contracts.exchangerate.Currency;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

import org.joda.time.DateTime;

public class AbroadExchangeRateQueryActivity extends HHT5BaseActivity {
    private Spinner basicCurrencySpinner;
    private Spinner targetCurrencySpinner;
    private TextView versionNumberView;
    private TextView validView;
    private TextView basicView;
    private TextView targetView;
    private TextView exchangeRateView;
    private TextView validTimeView;
    private TextView invalidTimeView;
    private View queryButton;
    /**
     * Hidden at the start of every query and made visible again only in refreshResult, so a failed
     * or empty reply leaves it hidden.
     */
    private View queryResultView;

    public AbroadExchangeRateQueryActivity() {
        super(R.layout.query_exchange_rate_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initData();
        initListener();
    }

    private void initData() {
        // Both adapters are built on this same list object, so both spinners offer the same codes
        // in the same order.
        List<String> currencyCodes = InfoDatabaseHelper.infoDatabaseHelper().loadAllCurrencyCodes();
        initBasicSpinner(currencyCodes);
        initTargetSpinner(currencyCodes);
        setActivityTitle(R.string.oversea_exchange_rate_query);
    }

    private void initTargetSpinner(List<String> currencyCodes) {
        // The closed spinner draws its item with the no-arrow layout, writing the text into
        // R.id.content; the open drop-down rows use spinner_item instead.
        ArrayAdapter<String> targetAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow, R.id.content, currencyCodes);
        targetAdapter.setDropDownViewResource(R.layout.spinner_item);
        targetCurrencySpinner.setAdapter(targetAdapter);
    }

    private void initBasicSpinner(List<String> currencyCodes) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow, R.id.content, currencyCodes);
        basicCurrencySpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_item);
    }

    private void initListener() {
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryResultView.setVisibility(View.GONE);
                // Codes are compared as plain strings, so choosing "USD" in both spinners shows
                // the toast and sends no request.
                String basic = basicCurrencySpinner.getSelectedItem().toString();
                String target = targetCurrencySpinner.getSelectedItem().toString();
                if (basic.equals(target)) {
                    Toast.makeText(getApplicationContext(), R.string.exchange_rate_must_not_be_equal, Toast.LENGTH_SHORT).show();
                } else {
                    doQuery(new Currency(basic, target));
                }
            }

            private void doQuery(Currency currency) {
                // The task is given the activity; doInBackground runs the network call off the UI
                // thread, and onPostExecute gets its result back on the UI thread, where the views
                // can be updated.
                new QueryTask<Currency, Void, HttpResponseResult>(AbroadExchangeRateQueryActivity.this) {
                    @Override
                    protected HttpResponseResult doInBackground(Currency... params) {
                        return new ProxyServer().queryOverseaExchangeRate(params[0]);
                    }

                    @Override
                    protected void onPostExecute(HttpResponseResult httpResponseResult) {
                        super.onPostExecute(httpResponseResult);
                        // A failed transport is checked before emptiness, so a network error
                        // always gets its own message, even if the body is also empty.
                        if (httpResponseResult.getResultType().equals(ResponseResult.ResponseResultType.FAILED)) {
                            Toast.makeText(getApplicationContext(), R.string.network_access_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (httpResponseResult.isEmpty()) {
                                Toast.makeText(getApplicationContext(), R.string.no_exchange_rate_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                final String responseResult = httpResponseResult.getResponseResult();
                                // The TypeToken built from CodExchangeRate.class tells the
                                // converter which type to build; the result is cast back to that
                                // type.
                                final CodExchangeRate codExchangeRate = (CodExchangeRate) JsonConverter.convertJsonToObject(responseResult, TypeToken.<CodExchangeRate>get(CodExchangeRate.class));
                                refreshResult(codExchangeRate);
                            }
                        }
                    }
                }.execute(currency);
            }
        });
        // Runs once, after the click listener is attached, so the base-currency row has focus when
        // the screen opens.
        initFocus();
    }

    private void initFocus() {
        View basicCurrencyParentView = findViewById(R.id.basic_currency_parent_view);
        basicCurrencyParentView.requestFocus();
    }

    private void refreshResult(CodExchangeRate codExchangeRate) {
        queryResultView.setVisibility(View.VISIBLE);
        // A missing version shows as an empty string rather than the text "null".
        versionNumberView.setText(codExchangeRate.getVersion() != null ? String.valueOf(codExchangeRate.getVersion()) : "");
        // The rate counts as valid only when the delete flag equals 0; a flag of 1, any other
        // value, or null all show "no".
        validView.setText(Long.valueOf(0).equals(codExchangeRate.getDeleteFlag()) ? getString(R.string.yes) : getString(R.string.no));
        basicView.setText(codExchangeRate.getSourceCurrencyCode());
        targetView.setText(codExchangeRate.getDestCurrencyCode());
        exchangeRateView.setText(String.valueOf(codExchangeRate.getRate()));
        // Timestamps are wrapped in a Joda DateTime and formatted by Clock; a null time leaves the
        // field empty instead of failing.
        validTimeView.setText(codExchangeRate.getValidTime() != null ? Clock.getYMdHmsOfDate(new DateTime(codExchangeRate.getValidTime())) : "");
        invalidTimeView.setText(codExchangeRate.getInvalidTime() != null ? Clock.getYMdHmsOfDate(new DateTime(codExchangeRate.getInvalidTime())) : "");
    }

    private void initUi() {
        basicCurrencySpinner = (Spinner) findViewById(R.id.basic_currency_spinner);
        targetCurrencySpinner = (Spinner) findViewById(R.id.target_currency_spinner);
        versionNumberView = (TextView) findViewById(R.id.version_view);
        validView = (TextView) findViewById(R.id.valid_view);
        basicView = (TextView) findViewById(R.id.basic_currency_view);
        targetView = (TextView) findViewById(R.id.target_currency_view);
        exchangeRateView = (TextView) findViewById(R.id.exchange_rate_view);
        validTimeView = (TextView) findViewById(R.id.valid_time_view);
        invalidTimeView = (TextView) findViewById(R.id.invalid_time_view);
        queryButton = findViewById(R.id.query_button);
        queryResultView = findViewById(R.id.query_result_view);
        hideSearchButton();
    }
}
