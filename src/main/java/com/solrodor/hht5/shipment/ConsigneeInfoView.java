/*
 * A form for the consignee and express details of an electronic waybill, bound to an
 * ElectronicInfo model by setModel. Text fields are copied into ConsigneeInfo only when
 * updateModel is called, while weight, freight, destination city and product type are written into
 * the model live from their listeners. setModel registers a pricing-rule listener and then asks
 * ElectronicInfo to load rules for the route from the login origin city to the consignee's area.
 * When the rules arrive they fill the product type spinner, a rule is selected, and the freight
 * field is recomputed from that rule and the current weight. The OnFreightChangeListener must be
 * set before the freight field changes.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ConsigneeInfo;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ExpressInfo;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.ElectronicWaybillLocationView;
import com.solrodor.hht5.view.LocationView;
import com.solrodor.hht5.view.MultiLineTextWatcherAdapter;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;

import java.util.List;

public class ConsigneeInfoView extends LinearLayout
{
    /**
     * Matches the -1 that Iterators.indexOf returns when nothing matches, so a failed search is
     * already in the "no rule" form.
     */
    private static final int NO_SELECTION = -1;
    private static final int DEFAULT_WEIGHT = 1;

    /**
     * Created in initLoader before the layout is inflated, because initUi sets it on the spinner
     * right away.
     */
    private PricingRuleAdapter pricingRuleAdapter;
    private EditText telephoneEditText;
    private EditText consigneeNameEditText;
    private EditText companyEditText;
    private EditText addressEditText;
    private EditText weightEditText;
    private EditText freightEditText;
    private Spinner productTypeSpinner;
    /**
     * These model fields stay null until setModel runs; the listeners below read them, so setModel
     * has to be called before the user edits the form.
     */
    private ExpressInfo expressInfo;
    private ConsigneeInfo consigneeInfo;
    private ElectronicWaybillLocationView destinationCityView;
    private ElectronicInfo electronicInfo;
    private OnFreightChangeListener onFreightChangeListener;

    public ConsigneeInfoView(Context context) {
        super(context);
        initUi();
        initListener();
    }

    public ConsigneeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        initListener();
    }

    public ConsigneeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        initListener();
    }

    private void initUi() {
        initLoader();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.consignee_info, this, true);

        destinationCityView = (ElectronicWaybillLocationView) findViewById(R.id.destination_view);

        addressEditText = (EditText) findViewById(R.id.consignee_address_edit_text);
        companyEditText = (EditText) findViewById(R.id.consignee_company_edit_text);
        consigneeNameEditText = (EditText) findViewById(R.id.consignee_name_edit_text);
        telephoneEditText = (EditText) findViewById(R.id.consignee_telephone_edit_text);

        productTypeSpinner = (Spinner) findViewById(R.id.product_type_spinner);
        productTypeSpinner.setAdapter(pricingRuleAdapter);
        weightEditText = (EditText) findViewById(R.id.weight_edit_text);
        freightEditText = (EditText) findViewById(R.id.freight_edit_text);
    }

    private void initLoader() {
        pricingRuleAdapter = new PricingRuleAdapter();
    }

    private void initListener() {
        // A new destination city rebuilds the route from the login origin city to that city,
        // passes it to the model as "destZone", and updates the consignee's area code.
        destinationCityView.setLocationChangedListener(new LocationView.OnLocationChangedListener() {
            @Override
            public void onChanged(String cityCode) {
                RouteInfo routeInfo = new RouteInfo(Configuration.getLoginSessionOriginCityCode(), cityCode, false, false);
                electronicInfo.setRouteInfo(routeInfo);
                electronicInfo.invoke("destZone", cityCode);
                consigneeInfo.setAreaCode(cityCode);
            }

            @Override
            public void onLoaded(Location cityLocation) {
            }
        });

        // Enter moves focus through the fields in order: telephone, name, company, then address.
        telephoneEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                consigneeNameEditText.requestFocus();
                return true;
            }
        });

        consigneeNameEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                companyEditText.requestFocus();
                return true;
            }
        });

        companyEditText.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                addressEditText.requestFocus();
                return true;
            }
        });

        new DecimalNormalizer(weightEditText, DEFAULT_WEIGHT){

            @Override
            protected void onValueChanged(float value) {
                // Going through String.valueOf gives the short decimal form: 1.1f widened straight
                // to double is 1.100000023841858, but through the string it is 1.1.
                expressInfo.setWeight(Double.parseDouble(String.valueOf(value)));
                electronicInfo.invoke("weight", value);
            }

            @Override
            protected void onInputCleared() {
                // A cleared weight is stored as 0, which validateInput treats as missing.
                expressInfo.setWeight(0);
                electronicInfo.invoke("weight", (float)0);
            }
        };

        new DecimalNormalizer(freightEditText, Constants.TWO_DECIMAL){

            @Override
            protected void onValueChanged(float value) {
                expressInfo.setFreight(Double.parseDouble(String.valueOf(value)));
                // Every freight change, including clearing the field, notifies the listener; a
                // listener that was never set would be null here.
                onFreightChangeListener.onFreightChange();
            }

            @Override
            protected void onInputCleared() {
                expressInfo.setFreight(0);
                onFreightChangeListener.onFreightChange();
            }
        };

        productTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A user pick writes the rule's product fields into the model and recomputes
                // freight at the current weight.
                PricingRule selectedPricingRule = pricingRuleAdapter.getItem(position);
                resetProductType(selectedPricingRule);
                refreshFreightView(selectedPricingRule);
                // Resets the background and text color of the selected item's view.
                view.setBackgroundResource(R.color.transparent);
                ((TextView)view).setTextColor(Color.BLACK);
            }
        });

        addressEditText.addTextChangedListener(new MultiLineTextWatcherAdapter(addressEditText));
    }

    public void setModel(ElectronicInfo electronicInfo){
        // All three fields are assigned before any view text is set, since setting text can fire
        // the listeners that read them.
        this.electronicInfo = electronicInfo;
        this.consigneeInfo = electronicInfo.getConsigneeInfo();
        this.expressInfo = electronicInfo.getExpressInfo();
        addressEditText.setText(consigneeInfo.getAddress());
        companyEditText.setText(consigneeInfo.getCompanyName());
        consigneeNameEditText.setText(consigneeInfo.getName());
        telephoneEditText.setText(consigneeInfo.getTel());
        destinationCityView.setCityCode(consigneeInfo.getAreaCode());

        // The listener is registered before refreshProductTypeSpinner starts the load, so the load
        // result is delivered here.
        setLoaderListener();
        // A weight of 0 is shown as 1, so a new waybill starts at the default weight.
        weightEditText.setText((String.valueOf(expressInfo.getWeight() == 0 ? 1 : expressInfo.getWeight())));
        refreshProductTypeSpinner();
    }

    private void setLoaderListener() {
        electronicInfo.setOnPricingRuleLoaderListener(new ElectronicInfo.OnPricingRuleLoaderListener() {
            @Override
            public void onPricingRuleLoad(PricingRuleLoader.LoadPricingRuleResult result) {
                // Replaces the spinner data, picks the rule that matches the saved product name or
                // falls back, then applies that choice.
                pricingRuleAdapter.setData(result.pricingRules);
                int productTypeSelection = NO_SELECTION;
                productTypeSelection = getSpinnerSelection(result, productTypeSelection);
                refreshFreight(productTypeSelection);
            }
        });
    }

    private void refreshFreight(int productTypeSelection) {
        // With no selection the EMPTY rule is applied, so the model's product fields and freight
        // are reset from it.
        PricingRule selectedRule = PricingRule.EMPTY;
        if (productTypeSelection != NO_SELECTION) {
            selectedRule = pricingRuleAdapter.getItem(productTypeSelection);
        }
        resetProductType(selectedRule);
        productTypeSpinner.setSelection(productTypeSelection);
        refreshFreightView(selectedRule);
    }

    private void refreshFreightView(PricingRule selectedRule) {
        // The freight is the selected rule's price at the current weight, shown as its float
        // string.
        float freight = selectedRule.calculatePrice((float) expressInfo.getWeight());
        freightEditText.setText(String.valueOf(freight));
    }

    public void setOnFreightChangeListener(OnFreightChangeListener listener) {
        onFreightChangeListener = listener;
    }

    private void resetProductType(PricingRule selectedRule) {
        ProductType productType = selectedRule.getProductType();
        // Re-read so the field points at the ExpressInfo that electronicInfo holds now.
        expressInfo = electronicInfo.getExpressInfo();
        expressInfo.setProductTypeCode(selectedRule.getServiceType().getServiceTypeCode());
        expressInfo.setProductName(productType.getName());
        expressInfo.setCargoTypeCode(productType.getCargoType());
        expressInfo.setLimitTypeCode(productType.getLimitType());
        expressInfo.setDistanceTypeCode(productType.getDistanceType());
        expressInfo.setExpressTypeCode(productType.getExpressType());
    }

    private int getSpinnerSelection(PricingRuleLoader.LoadPricingRuleResult result, int productTypeSelection) {
        // For rules [A, B, C]: product name "B" gives 1, an unknown name "X" gives 0, and a blank
        // name gives 0; only an empty rule list gives NO_SELECTION.
        final String productName = expressInfo.getProductName();
        if (StringUtil.isNotBlank(productName)) {
            productTypeSelection = Iterators.indexOf(result.pricingRules.iterator(), new Predicate<PricingRule>() {
                @Override
                public boolean apply(PricingRule pricingRule) {
                    return pricingRule.getProductType().getName().equals(productName);
                }
            });
            if (productTypeSelection == NO_SELECTION && !result.pricingRules.isEmpty()) {
                productTypeSelection = 0;
            }
        } else if (!result.pricingRules.isEmpty()) {
            productTypeSelection = 0;
        }
        return productTypeSelection;
    }

    private void refreshProductTypeSpinner() {
        // Loads pricing rules for the origin-to-consignee route at the current weight, with no
        // product type filter.
        RouteInfo routeInfo = new RouteInfo(Configuration.getLoginSessionOriginCityCode(), consigneeInfo.getAreaCode(), false, false);
        electronicInfo.setRouteInfo(routeInfo);
        PricingRuleLoader.LoadPricingRuleCriteria criteria = new PricingRuleLoader.LoadPricingRuleCriteria(routeInfo, (float) electronicInfo.getExpressInfo().getWeight(), ProductType.EMPTY);
        electronicInfo.load(criteria);
    }

    /**
     * Checks the fields in screen order and focuses the first one that fails, returning false; for
     * example, with the city set but the telephone blank, the telephone field gets focus. It
     * returns true only when every check passes.
     */
    public boolean validateInput() {
        if (StringUtil.isBlank(destinationCityView.getCityCode())) {
            destinationCityView.requestFocus();
        } else if (StringUtil.isBlank(telephoneEditText.getText().toString())) {
            telephoneEditText.requestFocus();
        } else if (StringUtil.isBlank(consigneeNameEditText.getText().toString())) {
            consigneeNameEditText.requestFocus();
        } else if (StringUtil.isBlank(companyEditText.getText().toString())) {
            companyEditText.requestFocus();
        } else if (StringUtil.isBlank(addressEditText.getText().toString())) {
            addressEditText.requestFocus();
        } else if (expressInfo.getWeight() == 0) {
            weightEditText.requestFocus();
        } else if (expressInfo.getFreight() == 0) {
            freightEditText.requestFocus();
        } else if (StringUtil.isBlank(expressInfo.getProductName())) {
            productTypeSpinner.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Copies only the four text fields; weight, freight, product and area code were already
     * written to the model by their listeners.
     */
    public void updateModel() {
        consigneeInfo.setCompanyName(companyEditText.getText().toString());
        consigneeInfo.setAddress(addressEditText.getText().toString());
        consigneeInfo.setName(consigneeNameEditText.getText().toString());
        consigneeInfo.setTel(telephoneEditText.getText().toString());
    }

    /**
     * Spinner adapter over the loaded rules, showing each rule's product type name.
     */
    private class PricingRuleAdapter extends HHT5BaseAdapter<TextView> {
        private List<PricingRule> data = Lists.newArrayList();

        public void setData(List<PricingRule> data) {
            // Keeps the given list itself, so the adapter reflects that same list object.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        protected void updateView(TextView view, int position) {
            PricingRule pricingRule = data.get(position);
            view.setText(pricingRule.getProductType().getName());
        }

        @Override
        protected TextView buildView(ViewGroup parent) {
            // The closed spinner uses the product_type_name layout, while the open list uses
            // dropdown_product_type_name.
            return createViewFromResource(parent, R.layout.product_type_name);
        }

        private TextView createViewFromResource(ViewGroup parent, int resourceId) {
            LayoutInflater inflater = LayoutInflater.from(ConsigneeInfoView.this.getContext());
            View view = inflater.inflate(resourceId, parent, false);
            return (TextView) view.findViewById(R.id.product_type_name_view);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Builds a new view on each call without reusing convertView.
            TextView view = createViewFromResource(parent, R.layout.dropdown_product_type_name);
            updateView(view, position);
            return view;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PricingRule getItem(int position) {
            return data.get(position);
        }
    }

    /**
     * Lets the host react to every freight edit, for example to refresh a total.
     */
    public interface OnFreightChangeListener{
        void onFreightChange();
    }
}
