/*
 * Holds the editable state of one shipment: bill and order numbers, weight, declared value, route,
 * product type, pricing rule and fees. It works out prices on demand, with freight from the
 * pricing rule and weight, and total price as freight plus the four value-added items, each built
 * with a reference to this record. Setters that detect a change raise a named event through
 * callbackHost. setupEventRelay wires those events into chains, so one edit fans out to freight,
 * item and total-price listeners. Listeners are registered through the add methods and dropped by
 * releaseEvents, which then rebuilds the relays.
 */
package com.solrodor.hht5.domain;

import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.valueadded.ExtraFeeItem;
import com.solrodor.hht5.valueadded.FuelFeeItem;
import com.solrodor.hht5.valueadded.NightCollectionItem;
import com.solrodor.hht5.valueadded.ValueAddedItem;
import com.solrodor.hht5.valueadded.ValueInsuranceItem;
import com.solrodor.hht5.valueadded.ValueInsuranceRule;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ShipmentRecord implements Serializable {
    public static final String EVENT_NIGHT_COLLECTION_FEE_CHANGED = "nightCollectionFeeChanged";
    public static final String EVENT_FUEL_FEE_RATE_CHANGED = "fuelFeeRateChanged";
    public static final String EVENT_DECLARED_VALUE_CHANGED = "declaredValueChanged";
    public static final String EVENT_ROUTE_INFO_CHANGED = "routeInfoChanged";
    public static final String EVENT_WEIGHT_CHANGED = "weightChanged";
    public static final String EVENT_PRICING_RULE_CHANGED = "pricingRuleChanged";
    public static final String EVENT_CONSIGNEE_PHONE_CHANGED = "consigneePhoneChanged";
    public static final String EVENT_FREIGHT_CHANGED = "freightChanged";
    public static final String EVENT_PRODUCT_TYPE_CHANGED = "productTypeChanged";
    public static final String EVENT_EMBARGO_SHIPMENT_CHANGED = "embargoShipmentChanged";

    //<editor-fold desc="值增项目相关事件">
    public static final String EVENT_NIGHT_COLLECTION_ITEM_CHANGED = "nightCollectionItemChanged";
    public static final String EVENT_FUEL_FEE_ITEM_CHANGED = "fuelFeeItemChanged";
    public static final String EVENT_EXTRA_FEE_CHANGED = "extraFeeChanged";
    public static final String EVENT_VALUE_INSURANCE_ITEM_CHANGED = "valueInsuranceItemChanged";
    public static final String EVENT_TOTAL_PRICE_CHANGED = "totalPriceChanged";
    //</editor-fold>

    //<editor-fold desc="数据无效事件">
    public static final String EVENT_NIGHT_COLLECTION_FEE_INVALID = "nightCollectionFeeInvalid";
    public static final String EVENT_FUEL_FEE_RATE_INVALID = "fuelFeeRateInvalid";
    public static final String EVENT_ROUTE_INFO_INVALID = "routeInfoInvalid";
    public static final String EVENT_PRICING_RULE_INVALID = "pricingRuleInvalid";
    //</editor-fold>

    public static final String EVENT_ROUTE_INPUT_CHANGED = "routeInputChanged";

    /**
     * Per-record registry keyed by event name: each raiseEvent call and listener registration goes
     * through it, and it also stores the relay table built in setupEventRelay.
     */
    private CallbackHost<ShipmentRecord> callbackHost = new CallbackHost<ShipmentRecord>();

    private String billNumber;
    private String orderNumber;
    private Date operateTimestamp;
    private Shipment shipment;
    private boolean isSpecialSecurity;

    /**
     * Starts as an empty string so that setConsigneePhone can call equals on the current value on
     * a fresh record.
     */
    private String consigneePhone = "";
    /**
     * Defaults to 1.0, the same weight setBillNumber forces for back-bill numbers.
     */
    private float weight = 1.0f;

    private float declaredValue;
    private float extraValue;
    /**
     * This field and the ones below start at their EMPTY constants, so the equals checks in
     * setters and getPricingRule().calculatePrice have an object to work on before anything is
     * set.
     */
    private NightCollectionFee nightCollectionFee = NightCollectionFee.EMPTY;

    private EmbargoShipment embargoShipment = EmbargoShipment.EMPTY;

    private FuelFeeRate fuelFeeRate = FuelFeeRate.EMPTY;

    private ProductType productType = ProductType.EMPTY;
    private RouteInput routeInput = RouteInput.EMPTY;
    private RouteInfo routeInfo = RouteInfo.EMPTY;
    private PricingRule pricingRule = PricingRule.EMPTY;

    /**
     * Each item is handed this record at field-initialisation time, before the constructor body
     * runs setupEventRelay.
     */
    private final NightCollectionItem nightCollectionItem = new NightCollectionItem(this);
    private final ValueInsuranceItem valueInsuranceItem = new ValueInsuranceItem(this);
    private final FuelFeeItem fuelFeeItem = new FuelFeeItem(this);
    private final ExtraFeeItem extraFeeItem = new ExtraFeeItem(this);
    /**
     * Fixed-size list in a fixed order (fuel, insurance, night collection, extra).
     * getValueAddedServiceFee sums it, and getValueAddedItems returns its matches in this order.
     */
    private final List<ValueAddedItem> valueAddedItems = Arrays.asList(fuelFeeItem, valueInsuranceItem, nightCollectionItem, extraFeeItem);
    //支付方式 0 寄件 1 收件 ，2 第三方
    private FreightCollectType freightCollectType = FreightCollectType.SENDER;
    private boolean shipperSMS ;
    private  String couponCode;

    private int wayBillSource; // 运单来源
    private String orderSerialNumber; //订单编号
    private String shipperType;

    /**
     * Null or empty numbers give false; otherwise the prefix decides, e.g. "1230001" and "4779"
     * are back bills and "5123" is not.
     */
    public boolean isBackBill() {
        return !TextUtils.isEmpty(billNumber) &&
                (billNumber.startsWith("123") ||
                        billNumber.startsWith("477"));
    }

    public boolean isShipperSMS() {
        return shipperSMS;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isSpecialSecurity() {
        return isSpecialSecurity;
    }

    public void setShipperSMS(boolean shipperSMS) {
        this.shipperSMS = shipperSMS;
    }

    public String getShipperType() {
        return shipperType;
    }

    public void setShipperType(String shipperType) {
        this.shipperType = shipperType;
    }

    /**
     * Relays are wired at construction, so events chain even before any listener is added.
     */
    public ShipmentRecord() {
        setupEventRelay();
    }

    // 建立事件之间的转发关系：源事件触发时，随之触发目标事件
    private void setupEventRelay() {
        // Read as a graph: weight or pricing-rule changes reach freight, and freight fans out to
        // night collection, fuel fee and total price. Each item event, and the extra fee, also
        // targets total price, so a total-price listener can be reached along more than one path.
        // Route input, route info and product type changes feed the invalid events for the data
        // derived from them.
        callbackHost
                .relayEvent(EVENT_ROUTE_INFO_CHANGED, EVENT_VALUE_INSURANCE_ITEM_CHANGED)
                .relayEvent(EVENT_WEIGHT_CHANGED, EVENT_FREIGHT_CHANGED)
                .relayEvent(EVENT_PRICING_RULE_CHANGED, EVENT_FREIGHT_CHANGED)
                .relayEvent(EVENT_FREIGHT_CHANGED, EVENT_NIGHT_COLLECTION_ITEM_CHANGED)
                .relayEvent(EVENT_NIGHT_COLLECTION_FEE_CHANGED, EVENT_NIGHT_COLLECTION_ITEM_CHANGED)
                .relayEvent(EVENT_FREIGHT_CHANGED, EVENT_FUEL_FEE_ITEM_CHANGED)
                .relayEvent(EVENT_FUEL_FEE_RATE_CHANGED, EVENT_FUEL_FEE_ITEM_CHANGED)
                .relayEvent(EVENT_DECLARED_VALUE_CHANGED, EVENT_VALUE_INSURANCE_ITEM_CHANGED)
                .relayEvent(EVENT_FREIGHT_CHANGED, EVENT_TOTAL_PRICE_CHANGED)
                .relayEvent(EVENT_NIGHT_COLLECTION_ITEM_CHANGED, EVENT_TOTAL_PRICE_CHANGED)
                .relayEvent(EVENT_FUEL_FEE_ITEM_CHANGED, EVENT_TOTAL_PRICE_CHANGED)
                .relayEvent(EVENT_VALUE_INSURANCE_ITEM_CHANGED, EVENT_TOTAL_PRICE_CHANGED)
                .relayEvent(EVENT_EXTRA_FEE_CHANGED, EVENT_TOTAL_PRICE_CHANGED)
                .relayEvent(EVENT_ROUTE_INPUT_CHANGED, EVENT_ROUTE_INFO_INVALID)
                .relayEvent(EVENT_ROUTE_INFO_CHANGED, EVENT_PRICING_RULE_INVALID)
                .relayEvent(EVENT_PRODUCT_TYPE_CHANGED, EVENT_NIGHT_COLLECTION_FEE_INVALID)
                .relayEvent(EVENT_PRODUCT_TYPE_CHANGED, EVENT_FUEL_FEE_RATE_INVALID);
    }

    /**
     * Returns the value stored by setExtraValue despite the different name.
     */
    public float getExtraFeePrice(){
        return extraValue;
    }

    /**
     * Exact float comparison: only a real change raises the extra-fee event, which relays to total
     * price.
     */
    public void setExtraValue (float value){
        if (this.extraValue != value){

            this.extraValue = value;
            this.raiseEvent(EVENT_EXTRA_FEE_CHANGED);
        }

    }

    /**
     * Taken from the current pricing rule, not the productType field, so it can differ after a
     * setProductType call on its own.
     */
    public String getProductTypeName() {
        return getPricingRule().getProductType().getName();
    }

    public Shipment getShipment() {
        return shipment;
    }

    /**
     * Recomputed on every call from the current rule and weight; nothing is cached.
     */
    public float getFreight() {
        return getPricingRule().calculatePrice(weight);
    }

    public float getWeight() {
        return weight;
    }


    /**
     * Exact float comparison; a change raises the weight event, which relays on to freight and
     * then to the items and total price.
     */
    public void setWeight(float weight) {
        if (weight != this.weight) {
            this.weight = weight;
            this.raiseEvent(EVENT_WEIGHT_CHANGED);
        }
    }

    public EmbargoShipment getEmbargoShipment() {
        return embargoShipment;
    }

    public void setEmbargoShipment(EmbargoShipment embargoShipment) {
        if (!this.embargoShipment.equals(embargoShipment)) {
            this.embargoShipment = embargoShipment;
            this.raiseEvent(EVENT_EMBARGO_SHIPMENT_CHANGED);
        }

    }

    public String getBillNumber() {
        return billNumber;
    }

    /**
     * For a back-bill number the product type, weight and pricing rule are overwritten directly,
     * without raising any event. Any other number leaves those fields as they were, including
     * values an earlier back-bill number set.
     */
    public void setBillNumber(String billNumber) {

        this.billNumber = billNumber;
        if (isBackBill()) {
            productType = ProductType.BACK_BILL_PRODUCT_TYPE;
            weight = 1.0f;
            pricingRule = PricingRule.BACK_BILL_RULE;
        }
    }

    public Date getOperateTimestamp() {
        return operateTimestamp;
    }

    public void setOperateTimestamp(Date operateTimestamp) {
        this.operateTimestamp = operateTimestamp;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Blank or null order numbers count as no order.
     */
    public boolean isOrderShipment() {
        return StringUtil.isNotBlank(orderNumber);
    }

    public String getFormattedBillNumber() {
        return BillNumberHelper.formatBillNumber(billNumber);
    }

    public void setShipment(Shipment shipment) {
        this.shipment = shipment;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        if (!this.consigneePhone.equals(consigneePhone)) {
            this.consigneePhone = consigneePhone;
        }
    }

    /**
     * The back-bill check wins over the stored productType, whatever setProductType last stored.
     */
    public ProductType getProductType() {
        return isBackBill() ? ProductType.BACK_BILL_PRODUCT_TYPE : productType;
    }

    public void setProductType(ProductType productType) {
        if (!this.productType.equals(productType)) {
            this.productType = productType;
            raiseEvent(EVENT_PRODUCT_TYPE_CHANGED);
        }
    }

    public void setRouteInput(RouteInput routeInput) {
        if (!this.routeInput.equals(routeInput)) {
            this.routeInput = routeInput;
            raiseEvent(EVENT_ROUTE_INPUT_CHANGED);
        }
    }

    public RouteInput getRouteInput() {
        return routeInput;
    }

    /**
     * Compares by reference, so a new but equal RouteInfo still raises the route-info event, which
     * relays to value insurance and pricing-rule invalid.
     */
    public void setRouteInfo(RouteInfo routeInfo) {
        if (routeInfo != this.routeInfo) {
            this.routeInfo = routeInfo;
            this.raiseEvent(EVENT_ROUTE_INFO_CHANGED);
        }
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    /**
     * 设置计算费用使用的计算规则，并同步采用该规则的产品类型
     *
     * @param pricingRule 匹配的计算信息
     */
    public void setPricingRule(PricingRule pricingRule) {
        // The rule is stored before setProductType so that product-type listeners, raised only if
        // the type differs, already see the new rule. A null rule throws NullPointerException at
        // getProductType. The pricing-rule event is raised every time, even for the same rule.
        this.pricingRule = pricingRule;
        this.setProductType(pricingRule.getProductType());

        raiseEvent(EVENT_PRICING_RULE_CHANGED);
    }

    public PricingRule getPricingRule() {
        return pricingRule;
    }

    /**
     * Sums every item's getPrice without checking isEnabled. Example: freight 20, fuel 2,
     * insurance 1, night 0 and extra 3 give 26.
     */
    public float getTotalPrice() {
        return getFreight() + getValueAddedServiceFee();
    }

    private float getValueAddedServiceFee() {
        float fee = 0;

        for (ValueAddedItem item : valueAddedItems) {
            fee += item.getPrice();
        }
        return fee;
    }

    /**
     * Reference comparison, as in setFuelFeeRate and setRouteInfo.
     */
    public void setNightCollectionFee(NightCollectionFee nightCollectionFee) {
        if (this.nightCollectionFee != nightCollectionFee) {
            this.nightCollectionFee = nightCollectionFee;
            this.raiseEvent(EVENT_NIGHT_COLLECTION_FEE_CHANGED);
        }
    }

    public NightCollectionFee getNightCollectionFee() {
        return nightCollectionFee;
    }

    /**
     * Runs the listeners for this name with this record as the argument; relays registered for the
     * name are handled by callbackHost.
     */
    public void raiseEvent(String eventName) {
        callbackHost.invoke(eventName, this);
    }

    /**
     * Events are raised one by one, in argument order.
     */
    public void raiseEvent(String... eventName) {
        for (String s : eventName) {
            raiseEvent(s);
        }
    }


    public void addEventListener(String eventName, ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(eventName, callbackObject);
    }

    /**
     * This and the other add methods below only fix the event name for addCallback;
     * addEventListener covers any name.
     */
    public void addRouteInputChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_ROUTE_INPUT_CHANGED, callbackObject);
    }

    public NightCollectionItem getNightCollectionItem() {
        return nightCollectionItem;
    }

    public ValueInsuranceItem getValueInsuranceItem() {
        return valueInsuranceItem;
    }

    public void setFuelFeeRate(FuelFeeRate fuelFeeRate) {
        if (this.fuelFeeRate != fuelFeeRate) {
            this.fuelFeeRate = fuelFeeRate;
            this.raiseEvent(EVENT_FUEL_FEE_RATE_CHANGED);
        }
    }

    public FuelFeeRate getFuelFeeRate() {
        return fuelFeeRate;
    }

    public FuelFeeItem getFuelFeeItem() {
        return fuelFeeItem;
    }

    /**
     * isSpecialSecurity is recomputed only when the value changes. On a fresh record, setting 0
     * leaves it false without consulting ValueInsuranceRule.
     */
    public void setDeclaredValue(float declaredValue) {
        if (this.declaredValue != declaredValue) {
            this.declaredValue = declaredValue;
            this.isSpecialSecurity = ValueInsuranceRule.isSpecialSecurity(declaredValue);
            this.raiseEvent(EVENT_DECLARED_VALUE_CHANGED);
        }
    }

    public float getDeclaredValue() {
        return declaredValue;
    }

    public List<ValueAddedItem> getValueAddedItems() {
        // Keeps items that are enabled and priced above zero. For example, an enabled fuel fee of
        // 2.5 with the other items disabled or at 0 yields just the fuel item.
        Iterable<ValueAddedItem> matchedIterable = Iterables.filter(valueAddedItems, new Predicate<ValueAddedItem>() {
            @Override
            public boolean apply(ValueAddedItem input) {
                return input.isEnabled() && input.getPrice() > 0;
            }
        });

        // A new ArrayList, so callers can change it without touching the record's own list.
        return Lists.newArrayList(matchedIterable);
    }

    public void addWeightChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_WEIGHT_CHANGED, callbackObject);
    }

    public void addProductTypeChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_PRODUCT_TYPE_CHANGED, callbackObject);
    }

    public void addRouteInfoChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_ROUTE_INFO_CHANGED, callbackObject);
    }

    public void addPricingRuleChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_PRICING_RULE_CHANGED, callbackObject);
    }

    public void addFreightChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_FREIGHT_CHANGED, callbackObject);
    }

    public void addFuelFeeRateChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_FUEL_FEE_RATE_CHANGED, callbackObject);
    }

    public void addDeclaredValueChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_DECLARED_VALUE_CHANGED, callbackObject);
    }

    public void addNightCollectionItemChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_NIGHT_COLLECTION_ITEM_CHANGED, callbackObject);
    }

    public void addFuelFeeItemChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_FUEL_FEE_ITEM_CHANGED, callbackObject);
    }

    public void addValueInsuranceItemChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_VALUE_INSURANCE_ITEM_CHANGED, callbackObject);
    }

    public void addTotalPriceChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_TOTAL_PRICE_CHANGED, callbackObject);
    }

    public void addRouteInfoInvalidListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_ROUTE_INFO_INVALID, callbackObject);
    }

    public void addNightCollectionFeeInvalidListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_NIGHT_COLLECTION_FEE_INVALID, callbackObject);
    }

    public void addFuelFeeRateInvalidListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_FUEL_FEE_RATE_INVALID, callbackObject);
    }

    public void addPricingRuleInvalidListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_PRICING_RULE_INVALID, callbackObject);
    }

    public void addEmbargoShipmentChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_EMBARGO_SHIPMENT_CHANGED, callbackObject);
    }

    public void addExtraFeeChangedListener(ModelUpdatedListener callbackObject) {
        callbackHost.addCallback(EVENT_EXTRA_FEE_CHANGED, callbackObject);
    }

    /**
     * 清除所有监听，并重新建立事件转发关系
     */
    public void releaseEvents() {
        // setupEventRelay must follow clear, or events would stop cascading. Afterwards no outside
        // listener runs until one is added again.
        callbackHost.clear();
        setupEventRelay();
    }

    public void setWayBillSource(int wayBillSource) {
        this.wayBillSource = wayBillSource;
    }

    public int getWayBillSource() {
        return wayBillSource;
    }

    public void setOrderSerialNumber(String orderSerialNumber) {
        this.orderSerialNumber = orderSerialNumber;
    }

    public String getOrderSerialNumber() {
        return orderSerialNumber;
    }




    public FreightCollectType getFreightCollectType() {
        return freightCollectType;
    }

    /**
     * Stores the type without raising an event.
     */
    public void setFreightCollectType(FreightCollectType payType) {
        this.freightCollectType=payType;
    }

    public ExtraFeeItem getExtraFeeItem() {
        return extraFeeItem;
    }

    public enum FreightCollectType {
        SENDER,//寄件人付费
        RECEIVER, //收件人付费
        THIRD_PART //第三方
    }

    // 继承CallbackHost.Callback的token interface。
    public interface ModelUpdatedListener extends CallbackHost.Callback<ShipmentRecord> {
    }
}
