/*
 * A list row that inflates its own layout into itself and fills three text views from one
 * ShipmentResult: the waybill number, the collection time and the product type.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.util.Clock;

import org.joda.time.DateTime;

public class ShipmentResultItemView extends RelativeLayout {
    private TextView billNumberTextView;
    private TextView timeTextView;
    private TextView status_textView;

    public ShipmentResultItemView(Context context) {
        super(context);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.shipment_result_list_item_view, this, true);

        billNumberTextView = (TextView) findViewById(R.id.bill_number_text);
        timeTextView = (TextView) findViewById(R.id.collection_time_text);
        status_textView = (TextView) findViewById(R.id.product_type_text);
    }

    /**
     * Called for each bind. The collection time is wrapped in a Joda DateTime before Clock formats
     * it, and the product type goes into status_textView, which is bound to product_type_text.
     */
    public void apply(ShipmentResult shipmentResult) {
        billNumberTextView.setText(shipmentResult.getMasterWaybill().getWaybillNumber());
        timeTextView.setText(Clock.getYMdHmsOfDate(new DateTime(shipmentResult.getCollectionTime())));
        status_textView.setText(shipmentResult.getProductType());
    }
}
