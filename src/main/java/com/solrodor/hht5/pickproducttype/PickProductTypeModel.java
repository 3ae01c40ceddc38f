/*
 * Observable state for the product-type picker: the weight, a fixed route, the product type and
 * the chosen pricing rule. Setters notify listeners through a CallbackHost keyed by the KEY_
 * names, and freight is worked out on request from the current rule and weight. A weight change
 * tells pricing-rule listeners to reload rules, while choosing a rule updates the product type and
 * freight without firing that reload key.
 */
package com.solrodor.hht5.pickproducttype;

import com.solrodor.hht5.domain.CallbackHost;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInfo;

public class PickProductTypeModel {

    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_PRICING_RULE = "pricingRule";
    public static final String KEY_PRODUCT_TYPE = "productType";
    public static final String KEY_FREIGHT = "freight";

    /**
     * Callbacks are grouped by field key; invalidField runs those registered under the given key
     * with this model.
     */
    private final CallbackHost<PickProductTypeModel> callbackHost = new CallbackHost<PickProductTypeModel>();

    private PricingRule pricingRule;
    private ProductType productType;
    private final RouteInfo routeInfo;
    private float weight;

    public PickProductTypeModel(float weight, RouteInfo routeInfo, ProductType productType) {
        this.weight = weight;
        this.routeInfo = routeInfo;
        this.productType = productType;
        // Starts with PricingRule.EMPTY, so getFreight and getPricingRule work before any rule is
        // chosen.
        this.pricingRule = PricingRule.EMPTY;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    private void invalidField(String fieldName){
        callbackHost.invoke(fieldName, this);
    }

    public void setWeight(float value) {
        // Float != is true for NaN against NaN, so setting NaN (a cleared input) notifies every
        // time, even when the weight is already NaN.
        if(this.weight != value){
            this.weight = value;
            // The weight listeners run first, then pricing-rule listeners that reload rules, then
            // freight listeners.
            invalidField(KEY_WEIGHT);
            invalidField(KEY_PRICING_RULE);
            invalidField(KEY_FREIGHT);
        }
    }

    public float getWeight() {
        return weight;
    }

    public void addWeightChangedListener(OnPickProductTypeChangedListener listener){
        callbackHost.addCallback(KEY_WEIGHT, listener);
    }

    public void setPricingRule(PricingRule newPricingRule){
        // This is a reference check, so a different rule instance with the same content still
        // counts as a change.
        if(this.pricingRule != newPricingRule) {
            this.pricingRule = newPricingRule;
            // The product type follows the chosen rule, so the next reload's criteria use the type
            // that was picked.
            this.productType = newPricingRule.getProductType();

            // KEY_PRICING_RULE is not fired here; otherwise choosing a rule would start another
            // rule reload.
            invalidField(KEY_PRODUCT_TYPE);
            invalidField(KEY_FREIGHT);
        }
    }

    public PricingRule getPricingRule(){
        return pricingRule;
    }

    public void addPricingRuleInvalidListener(OnPickProductTypeChangedListener listener){
        callbackHost.addCallback(KEY_PRICING_RULE, listener);
    }

    public ProductType getProductType(){
        return productType;
    }

    public void addProductTypeChangedListener(OnPickProductTypeChangedListener listener){
        callbackHost.addCallback(KEY_PRODUCT_TYPE, listener);
    }

    public float getFreight() {
        // Worked out again on each call from the current rule and weight; nothing is cached.
        return this.pricingRule.calculatePrice(this.weight);
    }

    public void addFreightChanged(OnPickProductTypeChangedListener listener) {
        callbackHost.addCallback(KEY_FREIGHT, listener);
    }

    /**
     * A named callback type used for every key of this model.
     */
    public interface OnPickProductTypeChangedListener extends CallbackHost.Callback<PickProductTypeModel> {
    }
}
