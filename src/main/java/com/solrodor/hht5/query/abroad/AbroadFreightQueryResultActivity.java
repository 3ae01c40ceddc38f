/*
 * Shows offline abroad freight quotes for one shipment, described by intent extras: the weight,
 * the origin and destination countries and city codes, a file flag, a postcode and an optional
 * third currency. On create it reads the extras, binds the views and gives a PricingRuleLoader a
 * callback. It then starts two loads: the pricing rules for the route and weight, and an AsyncTask
 * that fetches the postcode's service-scope detail and builds the category-and-route line. The
 * callback keeps the rules whose cargo type matches the file flag, prices each one for the weight
 * and converts it with exchange-rate rules from the database. Each product then gets one or two
 * formatted price lines.
 */
package com.solrodor.hht5.query.abroad;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.CountryArea;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.PostcodeDetail;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AbroadFreightQueryResultActivity extends HHT5BaseActivity {
    private TextView scopeAndRemarkTextView;
    private TextView categoryAndDestinationView;
    private ListView pricingRuleListView;

    private float weight;
    private String postcode;
    private boolean isFileType;

    private CountryArea originCountry;
    private CountryArea destinationCountry;
    /**
     * Non-blank only when a third party pays; in that case each product gets a single line
     * converted into this currency instead of the destination country's.
     */
    private String thirdCurrencyCode;
    /**
     * Written by QueryServiceScopeTask on its background thread and read in its onPostExecute,
     * which AsyncTask runs after doInBackground ends, so refreshView sees the value.
     */
    private String fileCategoryAndDestination;
    private String originCityCode;
    private String destinationCityCode;

    private PricingRuleLoader pricingRuleLoader;
    private ArrayAdapter<FreightResult> pricingRuleAdapter;

    public AbroadFreightQueryResultActivity() {
        super(R.layout.query_abroad_freight_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the extras must be read before the callback and the background task use
        // them, and initLoader must register the handler before loadData starts the rule load.
        initData();
        initUi();
        initLoader();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing weight extra falls back to 1.0, so prices are still computed for a weight of
        // 1.0.
        weight = intent.getFloatExtra("weight", 1.0f);
        postcode = intent.getStringExtra("postcode");
        isFileType = intent.getBooleanExtra("is_file_type", false);
        originCountry = (CountryArea) intent.getSerializableExtra("origin_country");
        destinationCountry = (CountryArea) intent.getSerializableExtra("destination_country");
        thirdCurrencyCode = intent.getStringExtra("third_currency_code");
        originCityCode = intent.getStringExtra("location_city_code");
        destinationCityCode = intent.getStringExtra("location_destination_city_code");

    }

    private void initUi() {
        scopeAndRemarkTextView = (TextView) findViewById(R.id.scope_and_remark_view);
        categoryAndDestinationView = (TextView) findViewById(R.id.category_and_destination_view);
        pricingRuleListView = (ListView) findViewById(R.id.pricing_rule_list_view);

        hideSearchButton();

        setActivityTitle(R.string.title_query_abroad_freight_result);
    }

    private void initLoader() {
        pricingRuleLoader = new PricingRuleLoader();
        PricingRuleLoader.OnPricingRulesLoadedHandler pricingRulesLoaded = new PricingRuleLoader.OnPricingRulesLoadedHandler() {
            @Override
            public void onLoaded(PricingRuleLoader.LoadPricingRuleResult result) {
                // Iterables.filter returns a lazy view; the predicates run only when
                // showFreightResult copies the transformed rules into a list.
                Iterable<PricingRule> pricingRules = Iterables.filter(result.pricingRules, isFileType ? filePredicate() : nonFilePredicate());
                showFreightResult(pricingRules);
            }

            private Predicate<PricingRule> filePredicate() {
                return new Predicate<PricingRule>() {
                    @Override
                    public boolean apply(PricingRule pricingRule) {
                        // The file flag selects cargo type "C1"; calling equals on the literal
                        // means a null cargo type never matches here and lands in the non-file
                        // group.
                        return "C1".equals(pricingRule.getProductType().getCargoType());
                    }
                };
            }

            private Predicate<PricingRule> nonFilePredicate() {
                return new Predicate<PricingRule>() {
                    @Override
                    public boolean apply(PricingRule pricingRule) {
                        return !"C1".equals(pricingRule.getProductType().getCargoType());
                    }
                };
            }
        };

        pricingRuleLoader.setOnLoadedListener(pricingRulesLoaded);
    }

    protected void loadData() {
        calculateFreight();
        queryServiceScope();
    }

    private void queryServiceScope() {
        new QueryServiceScopeTask().execute();
    }

    private class QueryServiceScopeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void[] params) {
            InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
            // Looks up detail rows for the destination country's code and the entered postcode;
            // only the first row is shown.
            List<PostcodeDetail> detailList = infoDatabaseHelper.loadPostcodeDetailFromCountryCodeAndPostcode(destinationCountry.getCountryCode(), postcode);
            // Built here as well, so its database reads for Chinese cities also run off the UI
            // thread.
            fileCategoryAndDestination = loadCategoryAndDestinationText();

            // An empty result yields null, which refreshView passes to setText, leaving the scope
            // view blank.
            return detailList.isEmpty() ? null : detailList.get(0).getDetail();
        }

        private String loadCategoryAndDestinationText() {
            String origin = getLocationText(originCountry, originCityCode);
            String destination = getLocationText(destinationCountry, destinationCityCode);
            // The categories array is indexed 1 when the file flag is set and 0 otherwise, so it
            // needs at least two entries.
            String category = getResources().getStringArray(R.array.abroad_freight_categories)[isFileType? 1 : 0];

            return getResources().getString(R.string.category_and_destination, category, origin, destination);
        }

        private String getLocationText(CountryArea country, String cityCode) {
            String originLocationText;
            // A Chinese location shows the city name and code looked up in the database; any other
            // country shows its country name with the raw city code, e.g. name N and code ABC give
            // "N (ABC)".
            if (country.isChina()) {
                Location location = InfoDatabaseHelper.infoDatabaseHelper().loadCityByCode(cityCode);
                originLocationText = location.getName()+ " (" + location.getCityCode() + ")";
            } else {
                originLocationText = country.getCountryName() + " (" + cityCode + ")";
            }
            return originLocationText;
        }

        @Override
        protected void onPostExecute(String result) {
            refreshView(result);
        }
    }

    private void calculateFreight() {
        PricingRuleLoader.LoadPricingRuleCriteria loadPricingRuleCriteria = buildPricingRuleCriteria();
        pricingRuleLoader.load(loadPricingRuleCriteria);
    }

    private PricingRuleLoader.LoadPricingRuleCriteria buildPricingRuleCriteria() {
        RouteInfo routeInfo = new RouteInfo(originCityCode, destinationCityCode, false, false);
        return new PricingRuleLoader.LoadPricingRuleCriteria(routeInfo, weight, ProductType.EMPTY);
    }

    private void showFreightResult(Iterable<PricingRule> pricingRules) {
        String originCurrencyCode = originCountry.getCurrencyCode();
        // With a third-party payer, the destination-side currency is the third currency, not the
        // destination country's.
        String destinationCurrencyCode = isThirdPartyPay() ? thirdCurrencyCode : destinationCountry.getCurrencyCode();

        // The rule from the origin currency to itself supplies the sender-side currency name and
        // conversion for lines priced in the sender's own currency.
        final ExchangeRatePricingRule localExchangeRate = InfoDatabaseHelper.infoDatabaseHelper().loadExchangeRatePricingRule(originCurrencyCode, originCurrencyCode);
        final ExchangeRatePricingRule destinationCountryExchangeRate = InfoDatabaseHelper.infoDatabaseHelper().loadExchangeRatePricingRule(originCurrencyCode, destinationCurrencyCode);
        Iterable<FreightResult> freightResults = transformToFreightResult(pricingRules, localExchangeRate, destinationCountryExchangeRate);

        // Lists.newArrayList forces the lazy filter and transform, so each rule is filtered and
        // priced once here rather than on every adapter access.
        pricingRuleAdapter = new FreightResultAdapter(getApplicationContext(), Lists.newArrayList(freightResults));
        pricingRuleListView.setAdapter(pricingRuleAdapter);
    }

    private Iterable<FreightResult> transformToFreightResult(Iterable<PricingRule> pricingRules, final ExchangeRatePricingRule localExchangeRate, final ExchangeRatePricingRule destinationCountryExchangeRate) {
        return Iterables.transform(pricingRules, new Function<PricingRule, FreightResult>() {
            @Override
            public FreightResult apply(PricingRule pricingRule) {
                FreightResult freightResult = new FreightResult();
                freightResult.productName = pricingRule.getProductType().getName();

                // Branches are tried in order: a third-party payer gets one line in the third
                // currency; otherwise a destination rate other than 1 gives a sender line and a
                // consignee line; otherwise there is one plain line in the origin currency.
                // secondFreight stays null in the single-line cases, which hides the second row
                // view.
                if (isThirdPartyPay()) {
                    freightResult.firstFreight = getPriceText(pricingRule, destinationCountryExchangeRate, R.string.freight_third_currency);
                } else if (isAbroadExchangeRate(destinationCountryExchangeRate)) {
                    freightResult.firstFreight = getPriceText(pricingRule, localExchangeRate, R.string.freight_pay_by_sender);
                    freightResult.secondFreight = getPriceText(pricingRule, destinationCountryExchangeRate, R.string.freight_pay_by_consignee);
                } else {
                    freightResult.firstFreight = getPriceText(pricingRule, localExchangeRate, R.string.freight_text);
                }

                return freightResult;
            }

            private String getPriceText(PricingRule pricingRule, ExchangeRatePricingRule localExchangeRate, int resourceId) {
                String currencyName = localExchangeRate.getCurrencyName();
                // The rule prices the raw weight, then the exchange rule converts that amount; the
                // parameter shadows the outer localExchangeRate and is whichever rate the caller
                // passed.
                float price = pricingRule.calculatePrice(weight);
                float exchangeRatePrice = localExchangeRate.calculateExchangeRatePrice(price);

                return getString(resourceId, currencyName, exchangeRatePrice);
            }

            private boolean isAbroadExchangeRate(ExchangeRatePricingRule destinationCountryExchangeRate) {
                // An exact rate of 1 is taken as the same currency and gives one line; any other
                // float, even one very close to 1, gives two lines.
                return destinationCountryExchangeRate.getExchangeRate() != 1;
            }
        });
    }

    private void refreshView(String serviceScopeText) {
        scopeAndRemarkTextView.setText(serviceScopeText);
        categoryAndDestinationView.setText(fileCategoryAndDestination);
    }

    private class FreightResultAdapter extends ArrayAdapter<FreightResult> {

        public FreightResultAdapter(Context context, List<FreightResult> freightResults) {
            // Resource id 0 is passed because getView builds its own rows and never uses the
            // default inflation.
            super(context, 0, freightResults);
        }

        @Override
        @Nullable
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultItemView resultItemView = buildView(convertView);
            FreightResult freightResult = getItem(position);
            // Row numbers shown to the user start at 1.
            resultItemView.setModel(position + 1, freightResult);
            return resultItemView;
        }

        private ResultItemView buildView(View convertView) {
            // The cast of a recycled view holds because this adapter only ever returns
            // ResultItemView instances.
            ResultItemView resultItemView = (ResultItemView) convertView;
            if (null == resultItemView) {
                resultItemView = new ResultItemView(getContext());
            }
            return resultItemView;
        }
    }

    private class ResultItemView extends RelativeLayout {
        private TextView productNameView;
        private TextView firstFreightView;
        private TextView secondFreightView;

        public ResultItemView(Context context) {
            super(context);

            initUi();
        }

        private void initUi() {
            // With attachToRoot true, the item layout is added under this view and this view is
            // returned, so the lookups through root find the child text views.
            View root = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.query_abroad_freight_item, this, true);
            productNameView = (TextView) root.findViewById(R.id.product_name);
            firstFreightView = (TextView) root.findViewById(R.id.first_price_view);
            secondFreightView = (TextView) root.findViewById(R.id.second_price_view);
        }

        public void setModel(int rowNumber, FreightResult freightResult) {
            productNameView.setText(rowNumber + "." + freightResult.productName);
            firstFreightView.setText(freightResult.firstFreight);
            secondFreightView.setText(freightResult.secondFreight);
            // Visibility is set on every bind because rows are recycled; a row that once showed
            // two prices would otherwise keep a visible, blank second line.
            secondFreightView.setVisibility(freightResult.secondFreight == null ? View.GONE : View.VISIBLE);
        }
    }

    private boolean isThirdPartyPay() {
        // Third-party pay is inferred only from a non-blank third currency extra; there is no
        // separate flag.
        return StringUtil.isNotBlank(thirdCurrencyCode);
    }

    /**
     * Display strings for one list row; secondFreight is null when only one price applies.
     */
    private class FreightResult {
        public String productName;
        public String firstFreight;
        public String secondFreight;
    }
}
