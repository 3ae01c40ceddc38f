/*
 * Renders one finished shipment row of a task list. The layout is inflated into this view and four
 * text fields are cached, then setModel fills them from a Shipment. For a successful shipment the
 * address line becomes the destination code and city name, aligned right. For a failed one only
 * the time changes. Any other status keeps the shipper address. The time is the last result's
 * collection time as HH:mm:ss, followed directly by the status description.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.tasklist.TaskListItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShipmentItemFinishedView extends TaskListItemView {

    private HistoryDatabaseHelper historyDatabaseHelper;
    private TextView shipmentItemFinishOrderNumber;
    private TextView shipmentItemFinishAddress;
    private TextView shipmentItemFinishSerialNumber;
    private TextView shipmentItemFinishTime;
    private InfoDatabaseHelper infoDatabaseHelper;

    public ShipmentItemFinishedView(Context context) {
        super(context);
        initUi();
    }

    public ShipmentItemFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this view, so the returned
        // view is this and the lookups below find those children.
        View view = inflater.inflate(R.layout.shipment_item_finished_view, this, true);
        shipmentItemFinishOrderNumber = (TextView) view.findViewById(R.id.shipmentItemFinishOrderNumber);
        shipmentItemFinishAddress = (TextView) view.findViewById(R.id.shipmentItemFinishAddress);
        shipmentItemFinishSerialNumber = (TextView) view.findViewById(R.id.shipmentItemFinishSerialNumber);
        shipmentItemFinishTime = (TextView) view.findViewById(R.id.shipmentItemFinishTime);
        historyDatabaseHelper = HistoryDatabaseHelper.historyDatabaseHelper();
        infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
    }

    public void setModel(final Shipment shipment) {
        shipmentItemFinishOrderNumber.setText(shipment.getBillNumber());
        shipmentItemFinishSerialNumber.setText(shipment.getOrderSerialNumber());

        String address = shipment.getShipper().getAddress();
        // The time starts empty, so a status other than SUCCESSFUL or FAILED, or a missing result,
        // shows only the status description.
        String time = "";

        // The gravity is reset on every bind because rows are recycled; otherwise a row that last
        // showed a successful shipment would keep its right alignment.
        shipmentItemFinishAddress.setGravity(Gravity.LEFT);

        final ConsignmentStatus status = shipment.getStatus();
        switch (status) {
            case SUCCESSFUL:
                final ShipmentResult shipmentResult = shipment.loadLastShipmentResultByJobId();
                // != compares identity, so only the shared EMPTY instance counts as having no
                // result.
                if (shipmentResult != ShipmentResult.EMPTY) {
                    // The address becomes the code, a tab and the city name, e.g. code C1 with
                    // city name N gives "C1\tN".
                    address = shipmentResult.getDestinationCode() + "\t" + infoDatabaseHelper.loadCityByCode(shipmentResult.getDestinationCode()).getName();
                    time = formatTime(shipmentResult.getCollectionTime());
                }

                shipmentItemFinishAddress.setGravity(Gravity.RIGHT);
                break;
            case FAILED:
                final ShipmentResult shipmentFailedResult = shipment.loadLastShipmentResultByJobId();
                if (shipmentFailedResult != ShipmentResult.EMPTY) {
                    time = formatTime(shipmentFailedResult.getCollectionTime());
                }
                break;
            default:
                break;
        }

        shipmentItemFinishAddress.setText(address);
        // There is no separator, so a 14:05:09 collection time is followed at once by the
        // description text.
        shipmentItemFinishTime.setText(time + status.description);
    }

    private String formatTime(Date collectionTime) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state. HH is the
        // 24-hour clock in the default time zone, so 2:05:09 pm gives "14:05:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(collectionTime);
    }
}
