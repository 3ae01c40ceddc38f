/*
 * Adapter that backs the product type list with pricing rules. Each row shows its rule's product
 * type name and the price computed for the model's current weight, and it is marked selected when
 * its position equals the selected position kept by the base adapter. getCurrentPricingRule turns
 * that position back into a rule.
 */
package com.solrodor.hht5.pickproducttype;

import android.content.Context;
import android.view.ViewGroup;

import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeListAdapter extends HHT5BaseAdapter<ProductTypeItemView> {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setPricingRules is called.
     */
    private List<PricingRule> pricingRules = new ArrayList<PricingRule>();
    private final PickProductTypeModel model;


    public ProductTypeListAdapter(Context context, PickProductTypeModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return pricingRules.size();
    }

    @Override
    public PricingRule getItem(int position) {
        return pricingRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the rule itself.
        return position;
    }

    @Override
    protected void updateView(ProductTypeItemView view, int position) {
        // The private overload, with its parameters in reverse order, fills in the text; selection
        // state is applied afterwards.
        updateView(position, view);
        view.setSelectStatus(getSelectedPosition() == position);
    }

    @Override
    protected ProductTypeItemView buildView(ViewGroup parent) {
        return new ProductTypeItemView(context);
    }

    private void updateView(int position, ProductTypeItemView itemView) {
        PricingRule pricingRule = getItem(position);
        String productTypeName = pricingRule.getProductType().getName();
        // Price and range check both use the model's weight at the moment the row is drawn.
        float totalPrice = pricingRule.calculatePrice(model.getWeight());
        boolean outOfRange = pricingRule.isWeightOutOfRange(model.getWeight());
        itemView.updateShipmentTypeItemView(productTypeName, totalPrice, outOfRange);
    }

    public PricingRule getCurrentPricingRule() {
        // Falls back to PricingRule.EMPTY when no row is validly selected. Example: with 2 rules,
        // a selected position of -1 or 3 returns EMPTY, and 1 returns the second rule.
        return getSelectedPosition() >= 0 && getSelectedPosition() < pricingRules.size() ? pricingRules.get(getSelectedPosition()) : PricingRule.EMPTY;
    }


    public void setPricingRules(List<PricingRule> pricingRules) {
        // Keeps the caller's list by reference; later changes to that list show up in getCount and
        // getItem.
        this.pricingRules = pricingRules;
    }
}
