/*
 * Shows one pending shipment row. A tap area and a checkbox fold an extra-properties panel. One
 * button opens the electronic waybill detail screen. A failure button fills the workflow's
 * shipment record and then opens the failure reason screen. setModel copies the precomputed text,
 * colours and icons from a ShipmentItemViewModel, hides the cover and action buttons to suit
 * canceled orders, and rebuilds the property items. Both button handlers read the stored model, so
 * setModel must run before they can be tapped.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.KnownAccountTypes;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.tasklist.TaskListItemView;
import com.solrodor.hht5.util.ElectronicWaybillConverter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class ShipmentItemView extends TaskListItemView {


    private ImageView timeIcon;
    private TextView timeView;
    private Button electronicWaybillBtn;
    private Button shipmentFailureButton;
    private TextView addressView;
    private TextView contactView;
    private TextView orderTypeView;
    private LinearLayout propertyLayout;
    private CheckBox foldCheckbox;
    private View coverView;
    private TextView orderHistoriesView;
    private TextView serialNumberView;
    private TextView alarmTextView;
    private View clickableView;
    /**
     * Its click listener is attached by ShipmentItemViewModel.getView, which finds it by id.
     */
    private ImageView deleteButton;

    /**
     * This is the model last bound by setModel and stays null until then. The button handlers take
     * the shipment from it.
     */
    private ShipmentItemViewModel shipmentItemViewModel;

    public ShipmentItemView(Context context) {
        super(context);
        initUi();
    }

    public ShipmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shipment_item_view, this, true);

        // The layout was inflated into this view, so calling findViewById on this or on view finds
        // the same children.
        propertyLayout = (LinearLayout) findViewById(R.id.items_content_view);
        foldCheckbox = (CheckBox) findViewById(R.id.fold_checkbox);

        addressView = (TextView) view.findViewById(R.id.shipment_address);
        contactView = (TextView) view.findViewById(R.id.shipment_contact);
        timeView = (TextView) view.findViewById(R.id.time_left_text);
        timeIcon = (ImageView) view.findViewById(R.id.delivery_item_time_image);
        orderTypeView = (TextView) findViewById(R.id.order_type);
        deleteButton = (ImageView) findViewById(R.id.delete_shipment_view);
        coverView = findViewById(R.id.cancel_fragment_view);
        orderHistoriesView = (TextView) findViewById(R.id.order_histories);
        serialNumberView = (TextView) findViewById(R.id.shipment_serial_number_view);
        alarmTextView = (TextView) findViewById(R.id.alarm_view);
        clickableView = findViewById(R.id.clickable_view);
        clickableView.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // The panel is toggled first and the checkbox then
                                                 // follows its new state. If the checked state
                                                 // changes, the checkbox listener sets the same
                                                 // visibility again, so the two stay in step.
                                                 propertyLayout.setVisibility(propertyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                                 foldCheckbox.setChecked(propertyLayout.getVisibility() == View.VISIBLE);
                                             }
                                         }
        );

        foldCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox drives the panel directly, both for a user tap and for setChecked
                // from the tap-area handler.
                propertyLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        electronicWaybillBtn = (Button) this.findViewById(R.id.electronic_waybill);
        shipmentFailureButton = (Button) this.findViewById(R.id.shipment_failure_button);
        electronicWaybillBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToElectronicDetailActivity();
            }
        });
        shipmentFailureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shipment, its order number and its serial number are written into the record
                // reached through ShipmentWorkflow.shipmentWorkflow() before the failure reason
                // activity starts.
                Shipment shipment = shipmentItemViewModel.getData();
                ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setShipment(shipment);
                ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderNumber(shipment.getOrderNumber());
                ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderSerialNumber(shipment.getOrderSerialNumber());
                Intent intent = new Intent(getContext(), ShipmentFailureReasonActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    private void goToElectronicDetailActivity() {
        Context context = getContext();
        // The bound shipment is converted and passed as an extra under the key
        // "ELECTRONIC_WAYBILL_INFO". The detail activity has to read it with that same key.
        ElectronicWaybill electronicWaybill = ElectronicWaybillConverter.transferFromShipmentToElectronicWaybill(shipmentItemViewModel.getData());
        Intent goToElectronicDetail = new Intent(context, ElectronicDetailActivity.class);
        goToElectronicDetail.putExtra("ELECTRONIC_WAYBILL_INFO", electronicWaybill);
        context.startActivity(goToElectronicDetail);
    }

    public void setModel(ShipmentItemViewModel model) {
        shipmentItemViewModel = model;
        timeView.setText(model.timeText);
        // timeTextColor holds a colour resource id, so it is resolved to a colour value here at
        // bind time.
        timeView.setTextColor(getResources().getColor(model.timeTextColor));
        addressView.setText(model.address);
        contactView.setText(model.contact);
        orderTypeView.setText(model.orderDescription);
        setTimeIconDisplay(model.timeIcon);
        setOrderTypeViewDisplay(model);
        orderHistoriesView.setText(model.orderHistories);
        serialNumberView.setText(model.getData().getOrderSerialNumber());
        // For canceled orders INVISIBLE is used, not GONE, so the serial number keeps its space
        // and the row layout does not shift.
        serialNumberView.setVisibility(model.getData().getOrderType() == OrderType.CANCEL ? INVISIBLE : VISIBLE);
        updateAlarmView(model);

        refreshPropertyItems(model);
    }

    private void updateAlarmView(ShipmentItemViewModel model) {
        // A blank alarm hides the view. Text is only set when the alarm is shown.
        if (StringUtil.isBlank(model.getData().getAlarm())) {
            alarmTextView.setVisibility(GONE);
        } else {
            alarmTextView.setVisibility(VISIBLE);
            alarmTextView.setText(model.getData().getAlarm());
        }
    }

    private void refreshPropertyItems(ShipmentItemViewModel model) {
        // The panel is cleared first because the view is recycled; without this, items from
        // earlier shipments would pile up.
        propertyLayout.removeAllViews();

        // The month-account item appears only when accountType equals MONTHLY_ACCOUNT. Its text
        // joins the account and company with three spaces, e.g. "A1   Co".
        boolean isMonthAccountItemNeedDisplay = KnownAccountTypes.MONTHLY_ACCOUNT.equals(model.accountType);
        if (isMonthAccountItemNeedDisplay) {
            PropertyItemView pitem1 = new PropertyItemView(getContext());
            String description = model.monthAccount + "   " + model.monthAccountCompany;
            pitem1.show(R.string.short_name_of_month_account, R.drawable.bg_month_icon, description);
            propertyLayout.addView(pitem1);
        }

        if (!StringUtil.isBlank(model.remark)) {
            PropertyItemView pitem1 = new PropertyItemView(getContext());
            String description = model.remark;
            pitem1.show(R.string.delivery_item_remark, R.drawable.bg_remark, description);
            propertyLayout.addView(pitem1);
        }

        // The third-party item uses the account type string itself as its label, with the icon and
        // order number chosen in the model.
        if (model.isShowThirdPartyOrderView) {
            PropertyItemView pitem1 = new PropertyItemView(getContext());
            String description = model.thirdPartyOrderNumber;
            pitem1.show(model.accountType, model.thirdPartyIcon, description);
            propertyLayout.addView(pitem1);
        }

        // With no items the checkbox is made INVISIBLE rather than GONE, so it keeps its space.
        foldCheckbox.setVisibility(!hasSomePropertyItem() ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean hasSomePropertyItem() {
        return propertyLayout.getChildCount() > 0;
    }

    private void setTimeIconDisplay(int resId) {
        timeIcon.setImageResource(resId);
        // The transparent drawable means no icon, for example for canceled orders, and hides the
        // image view.
        timeIcon.setVisibility(resId == R.drawable.transparent ? View.GONE : View.VISIBLE);
    }

    private void setOrderTypeViewDisplay(ShipmentItemViewModel model) {
        final OrderType orderType = model.getData().getOrderType();

        // Only canceled orders count as deletable. For them the cover shows unless the status is
        // already DELETED, and both action buttons are hidden; every other order type shows both
        // buttons and no cover.
        final boolean isDeletableStatus = orderType == OrderType.CANCEL;
        if (isDeletableStatus) {
            if (model.getData().getStatus() == ConsignmentStatus.DELETED)
                coverView.setVisibility(GONE);
            else
                coverView.setVisibility(VISIBLE);
            electronicWaybillBtn.setVisibility(GONE);
            shipmentFailureButton.setVisibility(GONE);
        } else {
            coverView.setVisibility(GONE);
            electronicWaybillBtn.setVisibility(VISIBLE);
            shipmentFailureButton.setVisibility(VISIBLE);
        }

        // Whether the order-type flag shows is decided by the order type itself.
        orderTypeView.setVisibility(orderType.getOrderTypeFlagVisibility());
    }

}
