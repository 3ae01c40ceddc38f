/*
 * Adapts one Delivery to a task list row. Each getView call recomputes the display fields from the
 * current configuration. It then binds them into a recycled or new DeliveryItemView and attaches
 * the shared click listener. Time text, colour and icon come from inherited helpers; the bill
 * number and remark are copied from the delivery.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.util.Configuration;

public class DeliveryItemViewModel extends TaskListView.TaskListViewModel {
    public String billNumberText;
    public String remarkText;

    /**
     * Null when built with the one-argument constructor. getView reads its status, so such a model
     * needs a delivery before it is shown.
     */
    private Delivery delivery;

    public DeliveryItemViewModel(Context applicationContext) {
        super(applicationContext);
    }

    public DeliveryItemViewModel(Context applicationContext, Delivery delivery) {
        super(applicationContext);
        this.delivery = delivery;
    }

    @Override
    public View getView(View aView, ViewGroup parent) {
        // Recomputed on every bind, so configuration changes show on the next redraw.
        assembleViewModel(Configuration.isDisplayDeliverTimeLeft(), Configuration.getDeliveryEffectivenessTime());
        DeliveryItemView deliveryItemView = getDeliveryItemView(aView, parent);
        deliveryItemView.setModel(this);
        deliveryItemView.setOnClickListener(viewOnClickListener);

        return deliveryItemView;
    }

    @Override
    public Delivery getData() {
        return delivery;
    }

    /**
     * Done statuses win regardless of the display setting. With time display on, the warning
     * threshold splits rows into plenty, limited and timed-out; with it off, the creation time is
     * used.
     */
    private void assembleViewModel(boolean isDeliverDisplayTime, int effectivenessTime) {
        if (delivery.getStatus() == ConsignmentStatus.SUCCESSFUL || delivery.getStatus() == ConsignmentStatus.FAILED) {
            forDone();
        } else if (isDeliverDisplayTime) {
            // Both checks use the same warning threshold and the same maximum dispatch time
            // derived from effectivenessTime. hasEnoughTime is tested first, so a delivery that
            // meets both conditions takes the first branch.
            if (delivery.hasEnoughTime(Configuration.TASK_WARN_TIME_IN_MINUTE, Configuration.getMaxDispatchTimeInMinutes(effectivenessTime))) {
                withoutWarning(delivery.getTimeLeftInMinutes(Configuration.getMaxDispatchTimeInMinutes(effectivenessTime)));
            } else if (delivery.hasLimitedTime(Configuration.TASK_WARN_TIME_IN_MINUTE, Configuration.getMaxDispatchTimeInMinutes(effectivenessTime))) {
                forNoWarning(delivery.getTimeLeftInMinutes(Configuration.getMaxDispatchTimeInMinutes(effectivenessTime)));
            } else {
                forTimeout();
            }
        } else {
            forNoDisplayDelayTime(delivery.getCreatedTimestamp().toDate());
        }

        billNumberText = delivery.getFormattedBillNumber();
        remarkText = delivery.getSpecialRequirement();
    }

    private DeliveryItemView getDeliveryItemView(View aView, ViewGroup parent) {
        DeliveryItemView deliveryItemView;
        // A recycled view is reused only if it is a DeliveryItemView. Any other view is ignored
        // and a new one is built from the parent's context.
        if (aView != null && aView instanceof DeliveryItemView) {
            deliveryItemView = (DeliveryItemView) aView;
        } else {
            deliveryItemView = new DeliveryItemView(parent.getContext());
        }
        return deliveryItemView;
    }
}
