/*
 * Holds display-ready fields for one pending shipment row. getView rebuilds them from the Shipment
 * and Configuration, binds them to a recycled or new ShipmentItemView, and attaches the row click
 * and delete listeners. The time text, colour and icon come from the first match, in order: a
 * canceled order, a finished status, then either a countdown or a creation-time display, depending
 * on configuration.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.KnownAccountTypes;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.tasklist.TaskListView;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;

public class ShipmentItemViewModel extends TaskListView.TaskListViewModel {
    public String address;
    public String contact;
    public String orderDescription;
    public String monthAccountCompany;
    public String monthAccount;
    public String remark;
    public String accountType;

    public String orderHistories;

    public boolean isShowThirdPartyOrderView;

    public int thirdPartyIcon;
    public String thirdPartyOrderNumber;
    private final Shipment shipment;

    public boolean isShowingExtendView;
    /**
     * This listener stays null until setDeleteListener is called, and getView passes it as it is
     * to the delete view.
     */
    private View.OnClickListener shipmentDeleteListener;

    public ShipmentItemViewModel(Context applicationContext, final Shipment shipment) {
        super(applicationContext);
        this.shipment = shipment;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The fields are recomputed on every getView, so the time left stays current each time the
        // list redraws the row.
        assembleViewModel(Configuration.isDisplayDeliverTimeLeft(), Configuration.getReceiveEffectivenessTime());

        ShipmentItemView shipmentItemView = getShipmentItemView(convertView, parent);

        shipmentItemView.setModel(this);

        shipmentItemView.setOnClickListener(viewOnClickListener);
        // The listener is set on every bind; a null listener clears one left on a recycled row.
        shipmentItemView.findViewById(R.id.delete_shipment_view).setOnClickListener(this.shipmentDeleteListener);

        return shipmentItemView;
    }

    private ShipmentItemView getShipmentItemView(View convertView, ViewGroup parent) {
        ShipmentItemView shipmentItemView;

        // Only a ShipmentItemView is reused; a null convertView or a view of another row type gets
        // a new view.
        if (null == convertView || !(convertView instanceof ShipmentItemView)) {
            shipmentItemView = new ShipmentItemView(parent.getContext());
        } else {
            shipmentItemView = (ShipmentItemView) convertView;
        }

        return shipmentItemView;
    }

    private void assembleViewModel(boolean isDisplayDeliverTimeLeft, int receiveEffectivenessTime) {
        // The cancel check comes first, so a canceled order shows the cancel tip even when its
        // status is SUCCESSFUL or FAILED.
        final boolean isOrderCanceled = (shipment.getOrderType() == OrderType.CANCEL);
        if (isOrderCanceled)
            displayCanceledOrderTip();
        else if (shipment.getStatus() == ConsignmentStatus.SUCCESSFUL || shipment.getStatus() == ConsignmentStatus.FAILED)
            forDone();
        else {
            if (isDisplayDeliverTimeLeft) {
                displayDelayTime(receiveEffectivenessTime);
            } else {
                forNoDisplayDelayTime(shipment.getCreatedTimestamp().toDate());
            }
        }
        orderDescription = shipment.getOrderType().getDescription();
        monthAccountCompany = shipment.getMonthAccountCompany();
        monthAccount = shipment.getMonthAccount();
        accountType = shipment.getAccountType();
        remark = shipment.getRemark();
        isShowThirdPartyOrderView = KnownAccountTypes.isTaoBaoOrPaiPaiAccount(accountType);

        boolean useTaoBaoIcon = KnownAccountTypes.isTaoBaoAccount(accountType);
        // Any account that is not TaoBao gets the PaiPai icon. The icon only shows when
        // isShowThirdPartyOrderView is true.
        thirdPartyIcon = useTaoBaoIcon ? R.drawable.bg_tao_bao : R.drawable.bg_pai_pai;
        thirdPartyOrderNumber = shipment.getThirdPartyOrderId();

        // With no shipper, address and contact keep their earlier values, or null on the first
        // assembly. The contact joins name and phone with a space, e.g. "Ann 555".
        if (shipment.getShipper() != null) {
            address = shipment.getShipper().getAddress();
            contact = shipment.getShipper().getName() + " " + shipment.getShipper().getTel();
        }
        orderHistories = getOrderHistories();
    }

    private String getOrderHistories() {
        String orderHistoryText = "";
        // Returns an empty string when there are no histories, so the history text view is
        // cleared.
        if (!shipment.getShipmentOrderHistories().isEmpty()) {
            String orderHistoriesMessage = shipment.getOrderHistoriesMessage();
            orderHistoryText = StringUtil.formatTemplateString(applicationContext, R.string.template_order_histories, orderHistoriesMessage);
        }
        return orderHistoryText;
    }

    /**
     * Both checks get the warning time and the max dispatch time from receiveEffectivenessTime.
     * hasEnoughTime is tested first, and timeout applies only when neither check matches.
     */
    private void displayDelayTime(int receiveEffectivenessTime) {
        // The warning threshold is tested before the limited-time check. Both of these branches
        // pass on the minutes left under the same max dispatch time.
        if (shipment.hasEnoughTime(Configuration.TASK_WARN_TIME_IN_MINUTE, Configuration.getMaxDispatchTimeInMinutes(receiveEffectivenessTime)))
            withoutWarning(shipment.getTimeLeftInMinutes(Configuration.getMaxDispatchTimeInMinutes(receiveEffectivenessTime)));
        else if (shipment.hasLimitedTime(Configuration.TASK_WARN_TIME_IN_MINUTE, Configuration.getMaxDispatchTimeInMinutes(receiveEffectivenessTime)))
            forNoWarning(shipment.getTimeLeftInMinutes(Configuration.getMaxDispatchTimeInMinutes(receiveEffectivenessTime)));
        else
            forTimeout();
    }

    private void displayCanceledOrderTip() {
        // The cancel tip uses the overdue colour and the transparent icon, which ShipmentItemView
        // hides.
        timeText = applicationContext.getString(R.string.shipment_item_has_cancel);
        timeTextColor = R.color.delivery_item_time_font_overdue;
        timeIcon = R.drawable.transparent;
    }


    @Override
    public Shipment getData() {
        return shipment;
    }

    public void setDeleteListener(View.OnClickListener shipmentDeleteListener) {
        this.shipmentDeleteListener = shipmentDeleteListener;
    }
}
