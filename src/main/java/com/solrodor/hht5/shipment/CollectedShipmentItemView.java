/*
 * A list row that shows one collected shipment: master waybill number, child waybill numbers,
 * receiver phone, weight, collection time and product name. setModel fills every view from a
 * ShipmentResult, and the child waybill title and value views are shown only when the shipment has
 * child waybills.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectedShipmentItemView extends LinearLayout {

    private TextView masterBillNumberTextView;
    private TextView multipleChildWaybillTitle;
    private TextView multipleChildWaybillValueTextView;
    private TextView collectedTimeView;
    private TextView productNameView;
    private TextView weightValueView;
    private TextView phoneTextView;

    public CollectedShipmentItemView(Context context) {
        super(context);
        initView(context);
    }

    public CollectedShipmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this LinearLayout, so the findViewById calls below
        // search it directly.
        inflater.inflate(R.layout.shipment_succeed_without_order_item_view, this, true);
        masterBillNumberTextView = (TextView) findViewById(R.id.master_bill_number_view);
        phoneTextView = (TextView) findViewById(R.id.contact_phone_text_view);
        weightValueView = (TextView) findViewById(R.id.weight_value_view);
        multipleChildWaybillTitle = (TextView) findViewById(R.id.multiple_bill_title);
        multipleChildWaybillValueTextView = (TextView) findViewById(R.id.multiple_bill_numbers);
        collectedTimeView = (TextView) findViewById(R.id.collected_time_view);
        productNameView = (TextView) findViewById(R.id.product_name);
    }

    public void setModel(ShipmentResult shipmentResult) {
        // One flag drives the master number template, the child number text and the visibility of
        // both child views, so they always agree.
        boolean hasChildWaybill = shipmentResult.hasChildWaybill();

        String masterBillNumberDescription = getMasterBillNumberDescription(shipmentResult, hasChildWaybill);

        masterBillNumberTextView.setText(masterBillNumberDescription);
        // The child number text is set only in this case; otherwise it keeps its old text but is
        // hidden by GONE below.
        if (hasChildWaybill) {
            String childBillNumbers = getChildBillNumbers(shipmentResult);
            multipleChildWaybillValueTextView.setText(childBillNumbers);
        }
        // Both visibilities are set on every call, so a reused row that earlier showed child
        // waybills hides them again.
        multipleChildWaybillTitle.setVisibility(hasChildWaybill ? VISIBLE : GONE);
        multipleChildWaybillValueTextView.setVisibility(hasChildWaybill ? VISIBLE : GONE);

        phoneTextView.setText(shipmentResult.getReceiverTel());
        // The weight goes into the shipment_weight string template.
        weightValueView.setText(StringUtil.formatTemplateString(getContext(), R.string.shipment_weight, shipmentResult.getWeight()));
        collectedTimeView.setText(getFormattedCollectedTime(shipmentResult));
        productNameView.setText(shipmentResult.getProductName());
    }

    private String getMasterBillNumberDescription(ShipmentResult shipmentResult, boolean hasChildWaybill) {
        String waybillNumber = shipmentResult.getMasterWaybill().getWaybillNumber();
        // Picks the multiple_shipment or single_shipment template for the master waybill number,
        // depending on whether there are child waybills.
        return hasChildWaybill ?
                StringUtil.formatTemplateString(getContext(), R.string.multiple_shipment, waybillNumber)
                : StringUtil.formatTemplateString(getContext(), R.string.single_shipment, waybillNumber);
    }

    private String getFormattedCollectedTime(ShipmentResult item) {
        // A new formatter on each call uses the default locale and time zone; a collection time of
        // 9:05:03 on 3 January prints as e.g. "yyyy-03-... 09:05:03" in the pattern year-month-day
        // hour:minute:second.
        SimpleDateFormat collectedTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return collectedTimeFormatter.format(item.getCollectionTime());
    }

    private String getChildBillNumbers(ShipmentResult item) {
        List<Waybill> childWaybills = item.getChildWaybills();
        List<String> childBillNumberList = new ArrayList<String>();
        for (Waybill childWaybill : childWaybills) {
            childBillNumberList.add(childWaybill.getWaybillNumber());
        }
        // Joins the numbers with commas and no spaces: child waybills "A1" and "A2" give "A1,A2",
        // and an empty list gives "".
        return Joiner.on(",").join(childBillNumberList);
    }
}
