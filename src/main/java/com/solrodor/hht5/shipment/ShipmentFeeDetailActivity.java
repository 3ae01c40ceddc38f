/*
 * Shows the fee breakdown of the workflow's shipment record and lets the user choose who pays the
 * freight. One row is added for the product freight and one for each value-added item, and the
 * total is shown as an integer. The current payer is pre-checked. Tapping a payer button writes
 * that choice into the shared record and finishes with RESULT_OK and an empty intent, so the
 * caller must read the choice from the record, not from the intent.
 */
package com.solrodor.hht5.shipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.NavigationBar;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.valueadded.ValueAddedItem;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.List;

public class ShipmentFeeDetailActivity extends HHT5BaseActivity {

    private ViewGroup feeListView;
    private TextView totalFeeTextView;
    private CheckBox senderSelectView;
    private RadioButton receiverRadioButton;
    private RadioButton thirdPartRadioButton;
    private RadioButton cashPayRadioButton;

    private ShipmentRecord shipmentRecord;

    public ShipmentFeeDetailActivity() {
        super(R.layout.shipment_fee_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();
        initListeners();

        // Assigned after initListeners, which is fine because the listeners read shipmentRecord
        // only when clicked.
        shipmentRecord = getShipmentRecord();
        showTitle();
        showFeeData();
        showPaymentType();
    }

    private void initUi() {
        feeListView = (ViewGroup) findViewById(R.id.fee_list_view);
        totalFeeTextView = (TextView) findViewById(R.id.total_fee);
        senderSelectView = (CheckBox) findViewById(R.id.freight_collect_sender_toggle_view);
        receiverRadioButton = (RadioButton) findViewById(R.id.is_receiver_pay_icon_view);
        thirdPartRadioButton = (RadioButton) findViewById(R.id.pay_by_third_icon_view);
        cashPayRadioButton = (RadioButton) findViewById(R.id.pay_by_cash_button);
    }

    private void initListeners() {
        senderSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender checkbox only shows or hides the cash button; it never changes the
                // payer. Each click flips VISIBLE and GONE, so the button's state follows the
                // number of clicks rather than the box's checked state.
                cashPayRadioButton.setVisibility(cashPayRadioButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        cashPayRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBy(ShipmentRecord.FreightCollectType.SENDER);
            }
        });

        receiverRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBy(ShipmentRecord.FreightCollectType.RECEIVER);
            }
        });

        thirdPartRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBy(ShipmentRecord.FreightCollectType.THIRD_PART);
            }
        });
    }

    private void payBy(ShipmentRecord.FreightCollectType freightCollectType) {
        shipmentRecord.setFreightCollectType(freightCollectType);
        complete();
    }

    private void complete() {
        Intent intent = new Intent();
        // The result intent carries no extras; the chosen payer lives only in shipmentRecord.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showFeeData() {
        // If the total has a fraction, the (int) cast drops it; for example, 12.9 shows as "12".
        totalFeeTextView.setText(String.valueOf((int) shipmentRecord.getTotalPrice()));
        showProductFreight();
        showValueAddedItems();
    }

    private void showProductFreight() {
        // The freight row comes first, so it sits above the value-added rows in feeListView.
        ShipmentSuccessFeeItemView shipmentSuccessFeeItemView = new ShipmentSuccessFeeItemView(getApplicationContext());
        shipmentSuccessFeeItemView.setTextBy(shipmentRecord.getProductTypeName(), shipmentRecord.getFreight());
        feeListView.addView(shipmentSuccessFeeItemView);
    }

    private void showValueAddedItems() {
        List<ValueAddedItem> valueAddedItems = shipmentRecord.getValueAddedItems();
        // A row is added for every item in the list; the loop does not check whether an item is
        // enabled.
        for (ValueAddedItem feeItem : valueAddedItems) {
            ShipmentSuccessFeeItemView shipmentSuccessFeeItemView = new ShipmentSuccessFeeItemView(getApplicationContext());
            shipmentSuccessFeeItemView.setTextBy(feeItem.getName(getApplicationContext()), feeItem.getPrice());
            feeListView.addView(shipmentSuccessFeeItemView);
        }
    }

    private void showPaymentType() {
        ShipmentRecord.FreightCollectType freightCollectType = shipmentRecord.getFreightCollectType();
        // With no payer recorded yet, cash (sender) is shown as checked. This only sets the button
        // and does not write the record.
        if (freightCollectType == null) {
            cashPayRadioButton.setChecked(true);
        } else {
            // The switch has no default, so a payer type other than these three leaves every
            // button unchecked.
            switch (freightCollectType) {
                case SENDER:
                    cashPayRadioButton.setChecked(true);
                    break;
                case RECEIVER:
                    receiverRadioButton.setChecked(true);
                    break;
                case THIRD_PART:
                    thirdPartRadioButton.setChecked(true);
                    break;
            }
        }
    }

    private void showTitle() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getString(R.string.fee_detail));
    }

    private ShipmentRecord getShipmentRecord() {
        return ShipmentWorkflow.shipmentWorkflow().shipmentRecord();
    }
}
