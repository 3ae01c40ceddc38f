/*
 * Feeds a list view with one row per pricing rule, showing each rule's product type name and the
 * freight that rule prices for one shared weight. Callers push data in through setPricingRules and
 * setSelectedThirdCurrency, and each of these triggers a redraw. buildView creates a bare row and
 * updateView fills it for a position.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.ViewGroup;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FreightProductTypeListAdapter extends HHT5BaseAdapter<FreightProductTypeItemView> {

    private Context context;
    /**
     * Starts as EMPTY so rows can be drawn before any currency has been chosen.
     */
    private ExchangeRatePricingRule selectedThirdCurrency = ExchangeRatePricingRule.EMPTY;
    private List<PricingRule> pricingRules = new ArrayList<PricingRule>();
    /**
     * Weight passed to every rule's calculatePrice; it is always replaced together with the rule
     * list.
     */
    private float weight = 0;

    public FreightProductTypeListAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return pricingRules.size();
    }

    public PricingRule getItem(int position) {
        return pricingRules.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    protected void updateView(FreightProductTypeItemView view, int position) {
        updateView(position, view);
    }

    @Override
    protected FreightProductTypeItemView buildView(ViewGroup parent) {
        return new FreightProductTypeItemView(context);
    }

    private void updateView(int position, FreightProductTypeItemView itemView) {

        PricingRule pricingRule = getItem(position);

        // Row labels count from 1, so position 0 is shown as item 1 next to the product type name.
        String name = context.getResources().getString(R.string.query_freight_item_name, position + 1, pricingRule.getProductType().getName());
        float freight = pricingRule.calculatePrice(weight);
        itemView.updateShipmentTypeItemView(name,  selectedThirdCurrency , freight);
    }

    public void setPricingRules(List<PricingRule> pricingRules, float weight) {
        // The list is kept by reference, not copied, so changes the caller makes to it appear on
        // the next redraw.
        this.pricingRules = pricingRules;
        this.weight = weight;
        notifyDataSetChanged();
    }

    public void setSelectedThirdCurrency(ExchangeRatePricingRule selectedExchangeRatePricingRule) {
        this.selectedThirdCurrency = selectedExchangeRatePricingRule;
        notifyDataSetChanged();
    }
}
