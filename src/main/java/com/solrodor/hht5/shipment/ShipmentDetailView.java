/*
 * Shows and edits one shipment record's destination, weight or dimensions, consignee phone,
 * product type and value-added charges, and keeps the screen and the record in step in both
 * directions. User input is written into the ShipmentRecord as route input, weight and pricing
 * rule. The record's "changed" events redraw fields, and its "invalid" events start asynchronous
 * loaders whose results are set back on the record, which then raises further events. Key and
 * click handlers move focus from field to field and hand searches, value-added clicks and
 * completion to listeners set by the host. setRecord and the listener setters must be called
 * before user input reaches the handlers, because those use the record and the listeners directly.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Range;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.FuelFeeRate;
import com.solrodor.hht5.domain.Holiday;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.ModelLoader.OnLoadedListener;
import com.solrodor.hht5.domain.NightCollectionFee;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;
import com.solrodor.hht5.domain.RouteInput;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader.LoadPricingRuleCriteria;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader.LoadPricingRuleResult;
import com.solrodor.hht5.query.QueryHolidayDialog;
import com.solrodor.hht5.util.CircleList;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.valueadded.FuelFeeRateLoader;
import com.solrodor.hht5.valueadded.NightCollectionFeeLoader;
import com.solrodor.hht5.valueadded.ValueAddedItem;
import com.solrodor.hht5.view.TextWatcherAdapter;
import com.solrodor.hht5.view.validate.TextWatcherHelper;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class ShipmentDetailView extends FrameLayout {

    private TextView totalPriceTitleView;
    private TextView totalPrice;
    private TextView freightPrice;
    private TextView destinationCity;
    private EditText destinationCode;
    private View destinationParentView;
    private View destinationTitle;
    private EditText weightText;
    private View weightParentView;
    private TextView productType;
    private View productTypeParentView;
    private View additionalServiceView;
    private TextView valueAddedServiceName;
    private TextView valueAddedServicePrice;
    private TextView destinationServiceStatus;
    private EditText lengthText;
    private EditText widthText;
    private EditText heightText;
    private EditText consigneePhone;
    private View consigneePhoneParentView;
    private View weightView;
    private View volumeView;
    private TextView weightButton;
    private TextView volumeButton;

    /**
     * True while the length/width/height panel is shown instead of the weight field. It decides
     * whether dimension edits recompute the weight and whether a typed weight clears the
     * dimensions.
     */
    private boolean isInVolumeView;

    /**
     * Divisor for volumetric weight: the product of the three dimensions is divided by this, so 30
     * x 20 x 10 = 6000 gives a weight of 1.0.
     */
    public static final int WEIGHT_BASE_THRESHOLD_VALUE = 6000;

    private OnCompleteListener onCompleteListener;

    /**
     * Rules that the left and right keys on the product type row cycle through. It starts empty
     * and is replaced each time the pricing rule loader returns a result.
     */
    private CircleList<PricingRule> pricingRuleCircleList = new CircleList<PricingRule>(Collections.<PricingRule> emptyList());
    private ShipmentRecord record;

    private PricingRuleLoader pricingRuleLoader;
    /**
     * Pricing rule in effect before the latest product type change, starting as EMPTY.
     * updateWeightTextWhenSpecifyProductType reads it to tell when the shipment leaves a
     * tiny-express rule.
     */
    private PricingRule lastPricingRule = PricingRule.EMPTY;

    private RouteInfoLoader routeInfoLoader;
    private CityLoader cityLoader;
    private FuelFeeRateLoader fuelFeeRateLoader;
    private NightCollectionFeeLoader nightCollectionFeeLoader;

    private OnSearchedListener destinationSearchedListener;
    private OnProductTypeSearchedListener productTypeSearchedListener;
    private OnValueAddedClickListener onValueAddedClickListener;

    private DecimalNormalizer weightNormalizer;
    private TextView weightUnitView;

    public ShipmentDetailView(Context context) {
        super(context);
        init();
    }

    public ShipmentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShipmentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Views are inflated first because the unit label and every handler in initListener reference
     * them. The loaders are created before initListener, which attaches their result listeners.
     */
    private void init() {
        initUi();

        weightUnitView.setText(getWeightUnit());

        pricingRuleLoader = new PricingRuleLoader();
        cityLoader = new CityLoader();
        routeInfoLoader = new RouteInfoLoader();
        fuelFeeRateLoader = new FuelFeeRateLoader();
        nightCollectionFeeLoader = new NightCollectionFeeLoader();
        initListener();
    }

    private void initListener() {
        productTypeParentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back bills keep their product type, so a click does nothing for them. Otherwise
                // the current weight, destination code, product type and rule go to the host's
                // search.
                if (!record.isBackBill()) {
                    productTypeSearchedListener.onSearch(record.getWeight(), record.getRouteInput().getDestinationCode(),
                            record.getProductType(), record.getPricingRule());
                }
            }
        });
        productTypeParentView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Back-bill records ignore every key here and report it as unhandled, so default
                // key handling still applies.
                if (record.isBackBill()) {
                    return handled;
                }

                // On key release, right and left step through the loaded rules with next() and
                // last(). The choice is set on the record held by the shipment workflow, whose
                // events then update the product type and prices.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
                    PricingRule pricingRule = pricingRuleCircleList.next();
                    // A null from the list is replaced with PricingRule.EMPTY, so the record never
                    // receives null as its rule.
                    if (pricingRule == null) {
                        pricingRule = PricingRule.EMPTY;
                    }

                    ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setPricingRule(pricingRule);
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
                    PricingRule pricingRule = pricingRuleCircleList.last();
                    if (pricingRule == null) {
                        pricingRule = PricingRule.EMPTY;
                    }

                    ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setPricingRule(pricingRule);
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter moves to whichever input is shown: the weight field, or the length
                    // field when the dimensions panel is up.
                    if (weightView.getVisibility() == View.VISIBLE) {
                        weightText.requestFocus();
                    } else {
                        lengthText.requestFocus();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        destinationParentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                destinationSearchedListener.onSearch(destinationCode.getText().toString());
            }
        });

        destinationTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                destinationSearchedListener.onSearch(destinationCode.getText().toString());
            }
        });

        // Enter in the phone field ends entry for back bills, whose product type and weight are
        // fixed, and otherwise moves on to the product type row.
        consigneePhone.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                if (record.isBackBill()) {
                    onCompleteListener.onComplete();
                } else {
                    productTypeParentView.requestFocus();
                }
                return true;
            }
        });

        lengthText.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                widthText.requestFocus();
                return true;
            }
        });

        widthText.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                heightText.requestFocus();
                return true;
            }
        });

        // Height is the last dimension, so Enter here completes entry, just as Enter in the weight
        // field does below.
        heightText.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                onCompleteListener.onComplete();
                return true;
            }
        });

        weightText.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                onCompleteListener.onComplete();
                return true;
            }
        });

        additionalServiceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onValueAddedClickListener.onValueAddedClick();
            }
        });

        // Only a right-key release opens the value-added screen. All other keys are returned
        // unhandled, so normal navigation continues.
        additionalServiceView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
                    onValueAddedClickListener.onValueAddedClick();
                } else {
                    handled = false;
                }
                return handled;
            }
        });

        destinationCode.addTextChangedListener(new TextWatcherAdapter() {

            // Previous text, kept to detect deletions. Going from "755" to "75" is shorter, so the
            // route input is updated with "75". Typing "7" into an empty field changes nothing.
            private String lastDestinationCode = "";

            @Override
            public void onTextChanged(CharSequence code, int start, int before, int count) {
                // update the route once a full city code is typed, or whenever text is deleted
                if (code.length() >= 3 || code.length() < lastDestinationCode.length()) {
                    // The route always starts from the login session's origin city; only the
                    // destination comes from this field.
                    getRecord().setRouteInput(new RouteInput(Configuration.getLoginSessionOriginCityCode(), code.toString()));
                }

                lastDestinationCode = code.toString();
            }
        });

        destinationCode.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(View view) {
                consigneePhone.requestFocus();
                return true;
            }
        });

        // Bridges the weight field and the record: a parsed value becomes the record's weight, and
        // clearing the field writes 0.
        weightNormalizer = new DecimalNormalizer(weightText) {

            @Override
            protected void onValueChanged(float value) {
                getRecord().setWeight(value);
                // A weight typed by hand replaces any dimensions, so they are reset to "0". When
                // the weight came from refreshWeightText in the dimensions panel, the dimensions
                // are kept.
                if (!isInVolumeView) {
                    clearVolumeText();
                }
            }

            @Override
            protected void onInputCleared() {
                getRecord().setWeight(0F);
            }
        };

        pricingRuleLoader.setOnLoadedListener(new OnLoadedListener<LoadPricingRuleResult>() {
            @Override
            public void onLoaded(LoadPricingRuleResult result) {
                // With no rules loaded the record gets PricingRule.EMPTY. Otherwise the loader's
                // best-match index picks the default rule, and the full list becomes the new cycle
                // for the arrow keys.
                PricingRule pricingRule = PricingRule.EMPTY;

                if (!result.pricingRules.isEmpty()) {
                    pricingRule = result.pricingRules.get(result.bestMatchIndex);
                }

                getRecord().setPricingRule(pricingRule);

                pricingRuleCircleList = new CircleList<PricingRule>(result.pricingRules);
            }
        });

        routeInfoLoader.setOnLoadedListener(new OnLoadedListener<RouteInfo>() {
            @Override
            public void onLoaded(RouteInfo routeInfo) {
                getRecord().setRouteInfo(routeInfo);
            }
        });

        cityLoader.setOnLoadedListener(new OnLoadedListener<Location>() {
            @Override
            public void onLoaded(Location location) {
                updateDataForDestination(location);
                // For an uncovered city the name and status are still shown, but focus does not
                // move and no port or holiday dialog is offered.
                if (location != Location.LOCATION_NOT_COVERED) {
                    consigneePhone.requestFocus();
                    tryShowPortQueryDialog(location.getCityCode());
                    tryShowHolidayDialog(location.getCityCode());
                }
            }
        });

        // The weight title switches to the dimensions panel and the volume title switches back.
        // Each sets isInVolumeView so later edits know which input drives the weight.
        weightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeView.setVisibility(View.VISIBLE);
                weightView.setVisibility(View.GONE);
                lengthText.requestFocus();
                isInVolumeView = true;
            }
        });

        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                weightView.setVisibility(View.VISIBLE);
                volumeView.setVisibility(View.GONE);
                weightText.requestFocus();
                isInVolumeView = false;
            }
        });

        // One watcher is shared by all three dimension fields and recomputes the weight only while
        // the dimensions panel is active. Because of that check, clearVolumeText writing "0" from
        // the weight panel does not overwrite the typed weight.
        TextWatcherAdapter watcher = new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isInVolumeView) {
                    refreshWeightText();
                }
            }
        };

        lengthText.addTextChangedListener(watcher);
        widthText.addTextChangedListener(watcher);
        heightText.addTextChangedListener(watcher);

        destinationCode.requestFocus();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Writes the computed volumetric weight into the weight field, and weightNormalizer passes it
     * on to the record. For example, 40, 30 and 20 give "4.0".
     */
    private void refreshWeightText() {
        String length = lengthText.getText().toString();
        String width = widthText.getText().toString();
        String height = heightText.getText().toString();
        String weight = calculateWeight(length, width, height);
        weightText.setText(weight);
    }

    private boolean isVolumeBlank(String length, String width, String height) {
        return StringUtil.isBlank(length) || StringUtil.isBlank(width) || StringUtil.isBlank(height);
    }

    private void clearVolumeText() {
        lengthText.setText("0");
        widthText.setText("0");
        heightText.setText("0");
    }

    // volumetric weight: length * width * height divided by the base threshold
    private String calculateWeight(String length, String width, String height) {
        // Any blank or unparsable dimension gives "0". Otherwise the result has one decimal place,
        // e.g. 30 x 20 x 10 / 6000 gives "1.0".
        String weight;
        if (isVolumeBlank(length, width, height)) {
            weight = "0";
        } else {
            float volume;
            try {
                volume = Float.parseFloat(length) * Float.parseFloat(width) * Float.parseFloat(height);
            } catch (NumberFormatException e) {
                return "0";
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            weight = decimalFormat.format(volume / WEIGHT_BASE_THRESHOLD_VALUE);
        }
        return weight;
    }

    /**
     * Shows the location's name and service status text in that status's own colour. It is called
     * with Location.EMPTY to blank both fields for incomplete codes.
     */
    private void updateDataForDestination(Location location) {
        destinationCity.setText(location.getName());
        destinationServiceStatus.setText(location.getServiceStatus().getStatus());
        destinationServiceStatus.setTextColor(location.getServiceStatus().color);
    }

    /**
     * Shown only while the activity is attached and the code has at least three characters. The
     * holiday is looked up for the destination at the current time, and nothing shows when the
     * lookup returns Holiday.EMPTY.
     */
    private void tryShowHolidayDialog(CharSequence cityCode) {
        if (!activityHasAttachedToWindow || isNotCityCode(cityCode)) {
            return;
        }

        Holiday holiday = InfoDatabaseHelper.infoDatabaseHelper().loadHolidayByCityCode(cityCode.toString(), Clock.now());
        if (holiday != Holiday.EMPTY) {
            new QueryHolidayDialog().getDialog(getContext(), holiday).show();
        }
    }

    private boolean isNotSupportPortQuery(CharSequence sourceCityCode, CharSequence destinationCityCode) {
        return !InfoDatabaseHelper.infoDatabaseHelper().isSupportToQueryPort(sourceCityCode.toString(), destinationCityCode.toString());
    }

    /**
     * Uses the same guards as the holiday dialog, and additionally the database must allow port
     * queries from the session's origin city to this destination.
     */
    private void tryShowPortQueryDialog(CharSequence cityCode) {
        if (!activityHasAttachedToWindow || isNotCityCode(cityCode)) {
            return;
        }

        if (isNotSupportPortQuery(Configuration.getLoginSessionOriginCityCode(), cityCode.toString())) {
            return;
        }

        new QueryPortDialog(getContext()).show();
    }

    /**
     * Inflates the layout into this view and binds each child. The weight, length, width and
     * height fields all tint the same weight parent row when empty, and the value-added row is
     * disabled while the product type text is empty.
     */
    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.shipment_detail_view, this, true);

        totalPriceTitleView = (TextView) findViewById(R.id.total_price_title_view);
        totalPrice = (TextView) findViewById(R.id.total_price);
        freightPrice = (TextView) findViewById(R.id.freight_price);
        destinationCity = (TextView) findViewById(R.id.destination_city);
        destinationParentView = findViewById(R.id.destination_parent_view);
        destinationTitle = findViewById(R.id.destination_title);
        destinationCode = (EditText) findViewById(R.id.destination_code);

        weightButton = (TextView) findViewById(R.id.weight_title);
        weightUnitView = (TextView) findViewById(R.id.weight_unit);
        weightText = (EditText) findViewById(R.id.weight);
        // One spannable built from the weight/volume label gets a coloured span for the weight
        // title over weight.length() characters. A second span, one character longer, is added for
        // the volume title.
        SpannableString weightDescription = new SpannableString(getResources().getString(R.string.weight_volume));
        String weight = getResources().getString(R.string.weight);
        defineWeightTextEffect(weightDescription, weight);
        weightParentView = findViewById(R.id.weight_parent_view);
        weightView = findViewById(R.id.weight_view);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(weightText, weightParentView);

        volumeView = findViewById(R.id.volume);
        lengthText = (EditText) findViewById(R.id.length);
        widthText = (EditText) findViewById(R.id.width);
        heightText = (EditText) findViewById(R.id.height);
        volumeButton = (TextView) findViewById(R.id.volume_title);
        defineVolumeTextEffect(weightDescription, weight);

        TextWatcherHelper.changeBackgroundColorWhenEmpty(lengthText, weightParentView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(widthText, weightParentView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(heightText, weightParentView);

        productType = (TextView) findViewById(R.id.product_type);
        productTypeParentView = findViewById(R.id.product_type_parent_view);
        additionalServiceView = findViewById(R.id.additional_services_view);

        valueAddedServiceName = (TextView) findViewById(R.id.value_added_service_name);
        valueAddedServicePrice = (TextView) findViewById(R.id.value_added_service_price);
        destinationServiceStatus = (TextView) findViewById(R.id.destination_service_status);

        TextWatcherHelper.changeViewDisableWhenEmpty(productType, additionalServiceView);
        consigneePhone = (EditText) findViewById(R.id.consignee_phone);
        consigneePhoneParentView = findViewById(R.id.consignee_phone_parent_view);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(consigneePhone, consigneePhoneParentView);
    }

    /**
     * Public so the host decides whether an empty destination tints its row.
     */
    public void addDestinationCodeTextEmptyWatcher() {
        TextWatcherHelper.changeBackgroundColorWhenEmpty(destinationCode, destinationParentView);
    }

    private void defineVolumeTextEffect(SpannableString weightDescription, String weight) {
        weightDescription.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.volume_selected)), 0, weight.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        volumeButton.setText(weightDescription);
    }

    private void defineWeightTextEffect(SpannableString weightDescription, String weight) {
        weightDescription.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.weight_selected)), 0, weight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        weightButton.setText(weightDescription);
    }

    /**
     * Codes under three characters count as incomplete: "75" is not a city code, "755" is.
     */
    private boolean isNotCityCode(CharSequence cityCode) {
        return cityCode.length() < 3;
    }

    /**
     * The US region shows "LB"; other regions use the unit string resource.
     */
    private String getWeightUnit() {
        return Configuration.isUSRegion() ? "LB" : getContext().getString(R.string.weight_unit);
    }

    /**
     * Listeners are hooked before notifyDataChanged so the raised events reach this view. Back
     * bills then get a fixed weight of 1, with the weight field and the weight/volume toggle
     * disabled.
     */
    public void setRecord(ShipmentRecord record) {
        this.record = record;
        hookEvent(record);
        notifyDataChanged();

        if (record.isBackBill()) {
            weightText.setText("1");
            weightText.setEnabled(false);
            weightButton.setEnabled(false);
        }
    }

    /**
     * Registers this view on the record: invalid events start the matching loader, whose result is
     * set back on the record, and changed events redraw the fields.
     */
    private void hookEvent(final ShipmentRecord record) {
        record.addPricingRuleInvalidListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                // Back bills skip the reload. Otherwise rules are looked up from the route info,
                // weight and product type together.
                if (!record.isBackBill()) {
                    LoadPricingRuleCriteria criteria = new LoadPricingRuleCriteria(record.getRouteInfo(), record.getWeight(),
                            record.getProductType());
                    pricingRuleLoader.load(criteria);
                }
            }
        });

        record.addProductTypeChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                productType.setText(record.getProductTypeName());
                // The weight field is adjusted before the current rule is cached, because the
                // adjustment compares against the rule that was in effect before this change.
                updateWeightTextWhenSpecifyProductType(record);
                cacheCurrentPricingRuleForNextChanged(record);
            }

        });

        record.addFreightChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                // A weight outside the rule's range shows a red message instead of a freight
                // price; validate uses the same check.
                if (record.getPricingRule().isWeightOutOfRange(record.getWeight())) {
                    freightPrice.setText(R.string.weight_is_not_in_range);
                    freightPrice.setTextColor(Color.RED);
                } else {
                    freightPrice.setText(StringUtil.formatPrice(getContext(), record.getFreight()));
                    freightPrice.setTextColor(getResources().getColor(R.color.shipment_detail_text_color));
                }
            }
        });

        record.addTotalPriceChangedListener(new ShipmentRecord.ModelUpdatedListener() {

            @Override
            public void onInvoke(ShipmentRecord record) {
                totalPrice.setText(StringUtil.formatPrice(getContext(), record.getTotalPrice()));
                // When the simplified-version feature is on, the total title is hidden with
                // INVISIBLE, which keeps its space in the layout.
                boolean isSimplifyVersion = PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled");
                totalPriceTitleView.setVisibility(isSimplifyVersion ? View.INVISIBLE : View.VISIBLE);
            }
        });

        record.addRouteInfoInvalidListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                String cityCode = record.getRouteInput().getDestinationCode();
                // A destination under three characters gets RouteInfo.EMPTY without a lookup,
                // which notExistDestination then reports as missing.
                if (isNotCityCode(cityCode)) {
                    record.setRouteInfo(RouteInfo.EMPTY);
                } else {
                    routeInfoLoader.load(record.getRouteInput());
                }
            }
        });

        record.addWeightChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                // Copies the record's weight back into the field through the normalizer.
                weightNormalizer.updateView(record.getWeight());
            }
        });

        record.addRouteInputChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                String cityCode = record.getRouteInput().getDestinationCode();
                // The cursor is put at the end so further typing appends to the code set from the
                // record.
                destinationCode.setText(cityCode);
                destinationCode.setSelection(cityCode.length());

                // Complete codes start a city lookup; shorter ones blank the city name and status.
                if (isNotCityCode(cityCode)) {
                    updateDataForDestination(Location.EMPTY);
                } else {
                    cityLoader.load(cityCode);
                }
            }
        });

        hookValueAddedServiceEvent(record);
    }

    private void cacheCurrentPricingRuleForNextChanged(ShipmentRecord record) {
        lastPricingRule = record.getPricingRule();
    }

    /**
     * Tiny-express rules force 0.5. Leaving tiny express, or having a weight of 0, resets the
     * weight to 1. Any other weight is kept, so 2.5 stays 2.5 when moving between two ordinary
     * rules.
     */
    private void updateWeightTextWhenSpecifyProductType(ShipmentRecord record) {
        if (record.getPricingRule().isTinyExpress()) {
            weightText.setText("0.5");
        } else if (lastPricingRule.isTinyExpress() || (record.getWeight() == 0)) {
            weightText.setText("1");
        }
    }

    /**
     * Fuel and night-collection fees each have an invalid event that starts their loader, which
     * writes the fee back on the record. Item-changed events for these, insurance and extra fees
     * redraw the value-added summary.
     */
    private void hookValueAddedServiceEvent(final ShipmentRecord record) {
        record.addValueInsuranceItemChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                updateValueAddView(record);
            }
        });

        record.addFuelFeeRateInvalidListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                fuelFeeRateLoader.load(record);
            }
        });

        fuelFeeRateLoader.setOnLoadedListener(new OnLoadedListener<FuelFeeRate>() {
            @Override
            public void onLoaded(FuelFeeRate fuelFeeRate) {
                getRecord().setFuelFeeRate(fuelFeeRate);
            }
        });

        record.addFuelFeeItemChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                updateValueAddView(record);
            }
        });

        record.addNightCollectionFeeInvalidListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                nightCollectionFeeLoader.load(record);
            }
        });

        ShipmentRecord.ModelUpdatedListener listener = new ShipmentRecord.ModelUpdatedListener() {

            @Override
            public void onInvoke(ShipmentRecord record) {
                updateValueAddView(record);
            }
        };

        record.addExtraFeeChangedListener(listener);

        nightCollectionFeeLoader.setOnLoadedListener(new OnLoadedListener<NightCollectionFee>() {
            @Override
            public void onLoaded(NightCollectionFee nightCollectionFee) {
                getRecord().setNightCollectionFee(nightCollectionFee);
            }
        });

        record.addNightCollectionItemChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord record) {
                updateValueAddView(record);
            }
        });
    }

    public ShipmentRecord getRecord() {
        return record;
    }

    /**
     * Raises named events so each hooked listener fills its field from the current record,
     * including a city lookup for an existing destination code.
     */
    public void notifyDataChanged() {
        record.raiseEvent("consigneePhoneChanged",
                "embargoShipmentChanged",
                "weightChanged",
                "routeInputChanged",
                "productTypeChanged");
    }

    /**
     * Returned in the same order as the entry flow: phone, destination, weight, then the three
     * dimensions.
     */
    public EditText[] getEditTextViews() {
        return new EditText[] { consigneePhone, destinationCode, weightText, lengthText, widthText, heightText };
    }

    /**
     * Leaves the summary untouched while the destination field is blank. Zero items clears it, one
     * item shows its name and price, and more show a count and the summed price. For example,
     * items of 2.0 and 3.5 show a count of two and 5.5.
     */
    public void updateValueAddView(ShipmentRecord value) {
        if (!StringUtil.isBlank(destinationCode.getText().toString())) {
            List<ValueAddedItem> valueAddedItems = value.getValueAddedItems();
            int itemSize = valueAddedItems.size();

            String valueAddedNameText;
            String valueAddedPriceText;

            switch (itemSize) {
            case 0:
                valueAddedNameText = "";
                valueAddedPriceText = "";
                break;
            case 1:
                ValueAddedItem item = valueAddedItems.get(0);
                valueAddedNameText = item.getName(getContext());
                valueAddedPriceText = StringUtil.formatTemplateString(getContext(), R.string.price_unit, item.getPrice());
                break;
            default:
                float valueAddedServiceFreight = 0;
                for (ValueAddedItem valueAddedItem : valueAddedItems) {
                    valueAddedServiceFreight += valueAddedItem.getPrice();
                }
                valueAddedNameText = StringUtil.formatTemplateString(getContext(), R.string.item_count, itemSize);
                valueAddedPriceText = StringUtil.formatTemplateString(getContext(), R.string.price_unit, valueAddedServiceFreight);
                break;
            }
            this.valueAddedServiceName.setText(valueAddedNameText);
            this.valueAddedServicePrice.setText(valueAddedPriceText);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, focusing that field. A missing
     * destination, weight or phone also tints its row. A weight out of range focuses the product
     * type row, where the arrow keys select another rule. Returns true only when every check
     * passes.
     */
    public boolean validate() {
        boolean valid = false;
        if (notExistDestination()) {
            destinationCode.requestFocus();
            showInvalidWithBackgroundColorOn(destinationParentView);

        } else if (notExistWeight()) {
            weightText.requestFocus();
            showInvalidWithBackgroundColorOn(weightParentView);

        } else if (isWeightOutOfRange()) {
            productType.requestFocus();

        } else if (notExistConsigneePhone()) {
            consigneePhone.requestFocus();
            showInvalidWithBackgroundColorOn(consigneePhoneParentView);
            Toast.makeText(getContext(), R.string.tip_phone_number_is_illegal, Toast.LENGTH_LONG).show();

        } else {
            valid = true;
        }
        return valid;
    }

    private boolean isWeightOutOfRange() {
        return getRecord().getPricingRule().isWeightOutOfRange(getRecord().getWeight());
    }

    /**
     * Identity check against RouteInfo.EMPTY, the value set for incomplete destination codes.
     */
    public boolean notExistDestination() {
        return getRecord().getRouteInfo() == RouteInfo.EMPTY;
    }

    /**
     * Reads the field text rather than the record; blank, zero and negative values all count as
     * missing.
     */
    public boolean notExistWeight() {
        String weight = getWeightText();
        return StringUtil.isBlank(weight) || Double.parseDouble(weight) <= 0;
    }

    private boolean notExistConsigneePhone() {
        String consigneePhoneText = getConsigneePhoneText();
        return StringUtil.isBlank(consigneePhoneText) || isIllegalPhoneLength(consigneePhoneText);
    }

    /**
     * Accepts 7 to 11 characters inclusive, so 7 and 11 pass while 6 and 12 fail; only the length
     * is checked here.
     */
    private boolean isIllegalPhoneLength(String consigneePhoneText) {
        return !Range.closed(7, 11).contains(consigneePhoneText.length());
    }

    private void showInvalidWithBackgroundColorOn(View view) {
        view.setBackgroundResource(R.color.input_required);
    }

    protected void updateDestinationView(String destinationCodeText) {
        destinationCode.setText(destinationCodeText);
    }

    /**
     * Set by the host's attach and detach callbacks; port and holiday dialogs are suppressed while
     * it is false.
     */
    private boolean activityHasAttachedToWindow;

    /**
     * City lookups that finished before attachment skipped their dialogs, so both are retried here
     * for the code currently in the field.
     */
    public void onActivityAttachedToWindow() {
        activityHasAttachedToWindow = true;
        tryShowPortQueryDialog(destinationCode.getText().toString());
        tryShowHolidayDialog(destinationCode.getText().toString());
    }

    public void onActivityDetachedFromWindow() {
        activityHasAttachedToWindow = false;
    }

    public void setOnDestinationSearchedListener(OnSearchedListener destinationSearchedListener) {
        this.destinationSearchedListener = destinationSearchedListener;
    }

    public void setOnProductTypeSearchedListener(OnProductTypeSearchedListener productTypeSearchedListener) {
        this.productTypeSearchedListener = productTypeSearchedListener;
    }

    public void setOnValueAddedClickListener(OnValueAddedClickListener onValueAddedClickListener) {
        this.onValueAddedClickListener = onValueAddedClickListener;
    }

    private String getDestinationCity() {
        return destinationCity.getText().toString();
    }

    private String getWeightText() {
        return weightText.getText().toString();
    }

    public String getConsigneePhoneText() {
        return consigneePhone.getText().toString();
    }

    public interface OnSearchedListener {

        /**
         * Receives the destination field's current text, which may be a partial code.
         */
        void onSearch(String destinationCityCode);
    }

    public interface OnProductTypeSearchedListener {

        /**
         * Receives the record's current weight, destination code, product type and rule for the
         * host's product type search.
         */
        void onSearch(float weight, String destinationCityCode, ProductType productType, PricingRule pricingRule);
    }

    public interface OnValueAddedClickListener {
        void onValueAddedClick();
    }

    public interface OnCompleteListener {
        /**
         * Fired by Enter in the weight or height field, or in the phone field for back bills;
         * validate is not called on the way.
         */
        void onComplete();
    }
}
