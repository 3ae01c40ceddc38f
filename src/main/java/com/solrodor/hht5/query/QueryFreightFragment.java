/*
 * Lets the user pick origin and destination cities, enter a weight (typed in or taken from a
 * volume-to-weight screen) and a declared value, then lists freight prices per product type in one
 * shared list adapter. The calculate button or Enter in the weight field runs calculate. It
 * recomputes the insurance price, empties the list and validates the input. It then either queries
 * a proxy server in a background task or asks PricingRuleLoader for local rules. Online results
 * are wrapped as PricingRule objects, so both paths end in the same adapter call with the current
 * weight.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.waybill.CargoPrice;
import com.solrodor.hht5.contracts.waybill.FreightQueryCondition;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.valueadded.ValueInsuranceRule;
import com.solrodor.hht5.view.LocationView;

import java.util.Iterator;
import java.util.List;

public class QueryFreightFragment extends QueryBaseFragment {

    /**
     * Request code of the volume-to-weight screen; onActivityResult uses it to tell that result
     * apart from the origin and destination pickers.
     */
    private static final int REQUEST_CODE_VOLUME_TO_WEIGHT = 1;
    private Context context;

    private QueryFreightOnline queryFreightOnline;
    private PricingRuleLoader pricingRuleLoader;
    private LocationView originView;
    private LocationView destinationView;
    private EditText declaredValueInputView;
    private TextView declaredPriceView;
    private TextView declaredPriceTitleView;
    private View declaredPriceParentView;
    private EditText weightView;
    private FreightProductTypeListAdapter adapter;

    /**
     * Stays EMPTY until the local-currency task or the exchange-rate fragment supplies a rule;
     * calculateInsuranceValue multiplies by its exchange rate and appends its currency name.
     */
    private ExchangeRatePricingRule selectedThirdCurrency = ExchangeRatePricingRule.EMPTY;
    private CurrencyExchangeRateFragment currencyExchangeRateFragment;

    /**
     * Kept in step with the weight field by its DecimalNormalizer; 0 counts as missing and makes
     * validate fail.
     */
    private float weight = 0;
    private float declaredInsurance = 0;
    /**
     * Dimensions from the last volume-to-weight result, sent back to that screen when it is
     * opened; any change the weight field's normalizer reports resets them to empty.
     */
    private String length = "";
    private String width = "";
    private String height = "";
    private CheckBox onlineCheckBox;
    /**
     * Loads the local currency rule for the city code passed to execute off the UI thread, then on
     * the UI thread makes it the selected third currency and gives it to the adapter.
     */
    private AsyncTask<String, Void, ExchangeRatePricingRule> localExchangeRateLoader = new AsyncTask<String, Void, ExchangeRatePricingRule>() {
        @Override
        protected ExchangeRatePricingRule doInBackground(String... params) {
            String originCityCode = params[0];
            return InfoDatabaseHelper.infoDatabaseHelper().loadLocalCurrency(originCityCode);
        }

        @Override
        protected void onPostExecute(ExchangeRatePricingRule localCurrency) {
            selectedThirdCurrency = localCurrency;
            adapter.setSelectedThirdCurrency(selectedThirdCurrency);
        }
    };

    @Override
    protected View getNotHideKeyBoardView() {
        return destinationView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_freight_fragment, container, false);
        // The hosting activity, stored before initView because its click listeners build intents
        // with it.
        context = getActivity();

        initLoader();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here rather than in the constructor because onPostExecute uses the adapter,
        // which initView created in onCreateView.
        localExchangeRateLoader.execute(Configuration.getLoginSessionOriginCityCode());
    }

    private void initView(View view) {
        originView = (LocationView) view.findViewById(R.id.origin_view);
        originView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current code goes to the picker; its choice comes back in onActivityResult
                // under REQUEST_CODE_ORIGIN_LOCATION.
                Intent intent = new Intent(context, QueryPickLocationActivity.class);
                intent.putExtra("location_city_code", originView.getCityCode());
                startActivityForResult(intent, Constants.REQUEST_CODE_ORIGIN_LOCATION);
            }
        });
        originView.setLocationChangedListener(new LocationView.OnLocationChangedListener() {
            @Override
            public void onChanged(String cityCode) {
                // no change
            }

            // The null check matters because setCityCode below runs before
            // currencyExchangeRateFragment is looked up further down in initView.
            @Override
            public void onLoaded(Location location) {
                if (currencyExchangeRateFragment != null)
                    currencyExchangeRateFragment.setOriginCityCode(location.getCityCode());
            }
        });
        // Origin defaults to the login session's origin city.
        originView.setCityCode(Configuration.getLoginSessionOriginCityCode());

        destinationView = (LocationView) view.findViewById(R.id.destination_view);
        destinationView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QueryPickLocationActivity.class);
                intent.putExtra("location_city_code", destinationView.getCityCode());
                startActivityForResult(intent, Constants.REQUEST_CODE_DESTINATION);
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.product_type_list_view);
        adapter = new FreightProductTypeListAdapter(context);
        listView.setAdapter(adapter);

        View weightTitleView = view.findViewById(R.id.weight_title);
        weightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QueryFreightVolumeToWeightActivity.class);
                intent.putExtra("length", length);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                startActivityForResult(intent, REQUEST_CODE_VOLUME_TO_WEIGHT);
            }
        });
        weightView = (EditText) view.findViewById(R.id.weight);
        new DecimalNormalizer(weightView) {

            @Override
            protected void onValueChanged(float value) {
                onChanged(value);
            }

            @Override
            protected void onInputCleared() {
                onChanged(0);
            }

            // Stores the value, drops the saved dimensions and colours the field's parent as
            // required when the value is 0, transparent otherwise.
            private void onChanged(float value) {
                weight = value;
                resetVolumeValue();
                ((View) weightView.getParent()).setBackgroundResource(value == 0 ? R.color.input_required : R.drawable.transparent);
            }

            private void resetVolumeValue() {
                length = "";
                width = "";
                height = "";
            }
        };
        // Starts at "1.0" so a query can run without typing a weight.
        weightView.setText(String.valueOf(1f));
        weightView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                // Moves focus on to the declared value before calculating, so the user can keep
                // typing.
                declaredValueInputView.requestFocus();
                calculate();
                return true;
            }
        });

        declaredPriceParentView = view.findViewById(R.id.declared_price_parent_view);
        declaredPriceTitleView = (TextView) view.findViewById(R.id.declared_price_title);
        declaredPriceView = (TextView) view.findViewById(R.id.declared_price);
        declaredValueInputView = (EditText) view.findViewById(R.id.declared_value_input);
        // Declared value changes update the insurance line at once, while weight changes wait for
        // calculate.
        new DecimalNormalizer(declaredValueInputView){
            @Override
            protected void onValueChanged(float value) {
                onChanged(value);
            }

            @Override
            protected void onInputCleared() {
                onChanged(0);
            }

            private void onChanged(float value) {
                declaredInsurance = value;
                calculateInsuranceValue();
            }
        };
        declaredValueInputView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View v) {
                // view is the inflated layout captured from initView, not the key listener's v, so
                // focus jumps to the currency area.
                view.findViewById(R.id.currency_parent_view).requestFocus();
                return true;
            }
        });

        // The activity's layout must hold this fragment; a currency picked there replaces the one
        // loaded by localExchangeRateLoader.
        currencyExchangeRateFragment = (CurrencyExchangeRateFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.currency_exchange_rate_fragment);
        currencyExchangeRateFragment.setExchangeRateChangedListener(new CurrencyExchangeRateFragment.OnExchangeRateChangedListener() {
            @Override
            public void onChanged(ExchangeRatePricingRule thirdCurrency) {
                selectedThirdCurrency = thirdCurrency;
                adapter.setSelectedThirdCurrency(selectedThirdCurrency);
            }
        });

        View instructionButton = view.findViewById(R.id.instruction_button);
        instructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QueryFreightInstructionActivity.class);
                intent.putExtra("location_city_code", originView.getCityCode());
                intent.putExtra("location_destination_city_code", destinationView.getCityCode());
                QueryFreightFragment.this.startActivity(intent);
            }
        });

        onlineCheckBox = (CheckBox) view.findViewById(R.id.online_checkbox);
        // With this feature on, the checkbox is forced checked and hidden (INVISIBLE keeps its
        // space), so calculate always queries online.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled")) {
            onlineCheckBox.setChecked(true);
            onlineCheckBox.setVisibility(View.INVISIBLE);
        }

        View calculateButton = view.findViewById(R.id.calculate_button);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });
    }

    /**
     * Insurance is recomputed even when validation fails, and the list is emptied first, so a
     * failed check or a missing network leaves no stale prices.
     */
    private void calculate() {
        calculateInsuranceValue();
        adapter.setPricingRules(Lists.newArrayList(), weight);
        if (!validate())
            return;
        if (onlineCheckBox.isChecked())
            queryOnline();
        else
            queryLocal();
    }

    /**
     * Checks origin, then destination, then weight, and marks only the first missing one by focus
     * and background colour.
     */
    private boolean validate() {
        if (StringUtil.isBlank(originView.getCityCode())) {
            originView.requestFocus();
            changeBackgroundColor(originView);
        } else if (StringUtil.isBlank(destinationView.getCityCode())) {
            destinationView.requestFocus();
            changeBackgroundColor(destinationView);
        } else if (weight == 0) {
            weightView.requestFocus();
            // The weight field is marked on its parent, the same view its normalizer colours.
            changeParentBackgroundColor(weightView);
        } else
            return true;

        return false;
    }

    private void changeParentBackgroundColor(View view) {
        View parentView = (View) view.getParent();
        changeBackgroundColor(parentView);
    }

    private void changeBackgroundColor(View view) {
        view.setBackgroundResource(R.color.input_required);
    }

    private void initLoader() {
        pricingRuleLoader = new PricingRuleLoader();
        // The loaded rules go straight to the adapter with the weight held when the callback runs.
        pricingRuleLoader.setOnLoadedListener(new PricingRuleLoader.OnPricingRulesLoadedHandler() {
            @Override
            public void onLoaded(PricingRuleLoader.LoadPricingRuleResult result) {
                adapter.setPricingRules(result.pricingRules, weight);
            }
        });
    }

    private void queryOnline() {
        // Without a network only a toast appears; the list stays empty because calculate cleared
        // it.
        if (!DeviceUtil.networkConnected()) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        } else {
            // A new task for each query, since an AsyncTask instance can run only once; the field
            // lets the cancel listener reach it.
            queryFreightOnline = new QueryFreightOnline();
            queryFreightOnline.execute();
        }
    }

    private class QueryFreightOnline extends AsyncTask<Void, Void, List<CargoPrice>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog(new CancelListener() {
                @Override
                public void onCancel() {
                    // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask calls
                    // onCancelled instead of onPostExecute.
                    queryFreightOnline.cancel(true);
                }
            });
        }

        @Override
        protected List<CargoPrice> doInBackground(Void... params) {
            List<CargoPrice> cargoPrices = queryCargoPricesOnline();
            removeZeroPrices(cargoPrices);
            return cargoPrices;
        }

        private List<CargoPrice> queryCargoPricesOnline() {
            ProxyServer proxyServer = new ProxyServer();
            FreightQueryCondition queryCondition = new FreightQueryCondition();
            queryCondition.setWeight(weight);
            queryCondition.setDestinationCode(destinationView.getCityCode());
            queryCondition.setSourceZoneCode(originView.getCityCode());
            return proxyServer.queryFreight(queryCondition);
        }

        /**
         * Removes in place through the iterator, so the list from queryFreight must allow removal;
         * freights 12, 0 and -1 leave only 12.
         */
        private void removeZeroPrices(List<CargoPrice> cargoPrices) {
            Iterator<CargoPrice> iterator = cargoPrices.iterator();
            while (iterator.hasNext()) {
                CargoPrice cargoPrice = iterator.next();
                if (cargoPrice.getSourceFreight() <= 0)
                    iterator.remove();
            }
        }

        @Override
        protected void onPostExecute(List<CargoPrice> cargoPrices) {
            hiddenLoadingDialog();
            refreshList(cargoPrices);
        }
    }

    /**
     * Wraps a server CargoPrice as a PricingRule so online results share the adapter with local
     * rules; the base values passed to super come from PricingRule.EMPTY.
     */
    private class OnlinePricingRule extends PricingRule {

        private CargoPrice cargoPrice;

        public OnlinePricingRule(CargoPrice cargoPrice) {
            super(EMPTY.getBaseWeight(),
                    EMPTY.getBasePrice(),
                    EMPTY.getAdditionalRate(),
                    EMPTY.getWeightAligner(),
                    EMPTY.getPriceAligner());
            this.cargoPrice = cargoPrice;
        }

        @Override
        public float calculatePrice(float weight) {
            return cargoPrice.getSourceFreight();
        }

        @Override
        public ProductType getProductType() {
            // Built from the server's cargo, limit and distance codes with an empty fourth
            // argument.
            ProductType productType = new ProductType(cargoPrice.getCargoTypeCode(), cargoPrice.getLimitTypeCode(), cargoPrice.getDistanceTypeCode(), "");
            productType.setName(getProductTypeName(productType));
            return productType;
        }

        private String getProductTypeName(ProductType mProductType) {
            // For cargo type "C201" the limit type name is shown; any other cargo type shows its
            // cargo type name.
            return "C201".equals(mProductType.getCargoType()) ? cargoPrice.getLimitTypeName() : cargoPrice.getCargoTypeName();
        }
    }

    private void calculateInsuranceValue() {
        // Hidden first, so the row stays hidden when the limit is exceeded or the price is not
        // positive.
        declaredPriceParentView.setVisibility(View.GONE);
        if (ValueInsuranceRule.isExceedLimit(declaredInsurance))
            Toast.makeText(context, R.string.exceed_limit, Toast.LENGTH_SHORT).show();
        else {
            // Insurance price times exchange rate: an insurance price of 10 at rate 0.5 shows 5 as
            // formatted by formatIntPrice, followed by the currency name.
            float declaredPrice = ValueInsuranceRule.calculatePrice(declaredInsurance) * selectedThirdCurrency.getExchangeRate();
            if (declaredPrice > 0) {
                declaredPriceParentView.setVisibility(View.VISIBLE);
                declaredPriceView.setText(StringUtil.formatIntPrice(declaredPrice) + selectedThirdCurrency.getCurrencyName());
                declaredPriceTitleView.setText(ValueInsuranceRule.isSpecialSecurity(declaredInsurance) ? R.string.special_safety : R.string.value_insurance_with_colon);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored completely, including the super call.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_VOLUME_TO_WEIGHT:
                    // This local weight shadows the field; the field changes only if the weight
                    // view's normalizer reacts to setText.
                    String weight = data.getStringExtra("weight");
                    length = data.getStringExtra("length");
                    width = data.getStringExtra("width");
                    height = data.getStringExtra("height");
                    weightView.setText(weight);
                    weightView.requestFocus();
                    break;
                // The braces scope cityCode so that the origin case can declare its own.
                case Constants.REQUEST_CODE_DESTINATION: {
                    // Expects the picker to return a Location under "location".
                    String cityCode = ((Location) data.getSerializableExtra("location")).getCityCode();
                    destinationView.setCityCode(cityCode);
                    destinationView.requestFocus();
                    break;
                }
                case Constants.REQUEST_CODE_ORIGIN_LOCATION:
                    String cityCode = ((Location) data.getSerializableExtra("location")).getCityCode();
                    originView.setCityCode(cityCode);
                    originView.requestFocus();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void queryLocal() {
        RouteInfo routeInfo = new RouteInfo(originView.getCityCode(), destinationView.getCityCode(), false, false);
        PricingRuleLoader.LoadPricingRuleCriteria criteria =
                new PricingRuleLoader.LoadPricingRuleCriteria(routeInfo, weight, ProductType.EMPTY);
        // Results arrive asynchronously in the listener set up by initLoader.
        pricingRuleLoader.load(criteria);
    }

    private void refreshList(List<CargoPrice> cargoPrices) {
        // Iterables.transform returns a lazy view; Lists.newArrayList copies it, so each
        // OnlinePricingRule is created only once.
        Iterable<PricingRule> PricingRuleIterable = Iterables.transform(cargoPrices, new Function<CargoPrice, PricingRule>() {
            @Override
            public PricingRule apply(CargoPrice cargoPrice) {
                return new OnlinePricingRule(cargoPrice);
            }
        });
        adapter.setPricingRules(Lists.newArrayList(PricingRuleIterable), weight);
    }

}
