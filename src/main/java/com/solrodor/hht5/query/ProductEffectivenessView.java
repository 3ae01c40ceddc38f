/*
 * Builds two sets of delivery-time rows from product effectiveness records: earliest delivery
 * times and refund times. Each row shows a product name, a day description relative to a reference
 * time, and an hour and minute. setModel resets both model lists and both containers,
 * transformAndGroup sorts each record into the lists, and addModelsToContainer creates one item
 * view per model. The refund section is hidden whenever no record has a refund time.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.delivery.effectiveness.ProductEffectiveness;
import com.solrodor.hht5.contracts.delivery.effectiveness.ProductEffectivenesses;
import com.solrodor.hht5.util.Clock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductEffectivenessView extends LinearLayout {

    /**
     * Rebuilt on every setModel call; these lists only hold models between grouping and adding the
     * views.
     */
    private List<ProductEffectivenessItemView.ProductEffectivenessItemViewModel> earliestDeliveryViewModels;
    private List<ProductEffectivenessItemView.ProductEffectivenessItemViewModel> refundTimeViewModels;

    /**
     * Wrapper for the refund section, shown or hidden as a whole; its rows go into
     * refundTimeViewItemsContainer.
     */
    private View refundTimeView;
    private LinearLayout earliestDeliveryTimeItemsContainer;
    private LinearLayout refundTimeViewItemsContainer;

    public ProductEffectivenessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniUi();
    }

    public ProductEffectivenessView(Context context) {
        super(context);
        iniUi();
    }

    private void iniUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.product_effectiveness_view, this, true);
        refundTimeView = findViewById(R.id.refund_time_view);
        earliestDeliveryTimeItemsContainer = (LinearLayout) findViewById(R.id.earliest_delivery_time_items);
        refundTimeViewItemsContainer = (LinearLayout) findViewById(R.id.refund_time_items);
    }

    public void setModel(ProductEffectivenesses productEffectivenesses, Date originalTime) {
        // New lists and emptied containers make each call replace what was shown before instead of
        // appending to it.
        earliestDeliveryViewModels = new ArrayList<ProductEffectivenessItemView.ProductEffectivenessItemViewModel>();
        refundTimeViewModels = new ArrayList<ProductEffectivenessItemView.ProductEffectivenessItemViewModel>();

        earliestDeliveryTimeItemsContainer.removeAllViews();
        refundTimeViewItemsContainer.removeAllViews();

        transformAndGroup(productEffectivenesses.getItems(), originalTime);

        addModelsToContainer(earliestDeliveryViewModels, earliestDeliveryTimeItemsContainer);
        // Only records with a refund time add to refundTimeViewModels, so input with none leaves
        // the section GONE.
        if (refundTimeViewModels.isEmpty()) {
            refundTimeView.setVisibility(GONE);
        } else {
            refundTimeView.setVisibility(VISIBLE);
            addModelsToContainer(refundTimeViewModels, refundTimeViewItemsContainer);

        }

    }

    private void addModelsToContainer(List<ProductEffectivenessItemView.ProductEffectivenessItemViewModel> viewModels,
                                      LinearLayout targetContainer) {
        for (final ProductEffectivenessItemView.ProductEffectivenessItemViewModel itemViewModel : viewModels) {
            // A new item view is created for each model; views are not reused between calls.
            final ProductEffectivenessItemView productEffectivenessItemView = new ProductEffectivenessItemView(getContext());
            productEffectivenessItemView.setModel(itemViewModel);
            targetContainer.addView(productEffectivenessItemView);
        }
    }

    private void transformAndGroup(List<ProductEffectiveness> productEffectivenesses, Date originalTime) {
        for (final ProductEffectiveness productEffectiveness : productEffectivenesses) {
            // A record without a refund time gets its earliest row from getBlearDeliverTime. A
            // record with one gets its earliest row from getDeliverTime, plus a second row in the
            // refund list. Every record therefore adds exactly one entry to
            // earliestDeliveryViewModels.
            if (productEffectiveness.getRefundTime() == null) {
                ProductEffectivenessItemView.ProductEffectivenessItemViewModel viewModel =
                        new ProductEffectivenessItemView.ProductEffectivenessItemViewModel(
                                productEffectiveness.getProductName(),
                                Clock.getIntervalDaysDescription(getContext(), originalTime, productEffectiveness.getBlearDeliverTime()),
                                Clock.getHmOfDate(productEffectiveness.getBlearDeliverTime()));
                earliestDeliveryViewModels.add(viewModel);
            } else {
                ProductEffectivenessItemView.ProductEffectivenessItemViewModel viewModel =
                        new ProductEffectivenessItemView.ProductEffectivenessItemViewModel(
                                productEffectiveness.getProductName(),
                                Clock.getIntervalDaysDescription(getContext(), originalTime, productEffectiveness.getDeliverTime()),
                                Clock.getHmOfDate(productEffectiveness.getDeliverTime()));
                earliestDeliveryViewModels.add(viewModel);

                // The variable is reused for the refund row; the earliest row was already added,
                // so reassigning it does not change that list.
                viewModel = new ProductEffectivenessItemView.ProductEffectivenessItemViewModel(
                        productEffectiveness.getProductName(),
                        Clock.getIntervalDaysDescription(getContext(), originalTime, productEffectiveness.getRefundTime()),
                        Clock.getHmOfDate(productEffectiveness.getRefundTime()));
                refundTimeViewModels.add(viewModel);
            }

        }
    }
}
