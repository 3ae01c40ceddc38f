/*
 * Scan screen for bills to deliver, with a next button. Each scanned bill is checked through the
 * permitCommit hook. When scanning ends, the bill numbers and their input types are passed to the
 * delivery detail screen as the "delivery" and "inputTypes" extras. Subclasses override these two
 * hooks to change the checks or where the bills go.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;
import com.solrodor.hht5.view.BaseScanActivity;

import java.util.List;

public class DeliveryScanActivity extends BaseScanActivity {

    public DeliveryScanActivity() {
        super(R.string.next_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getString(R.string.delivery_scan));
    }

    @Override
    protected ValidateStatus permitCommit(String billNumber) {
        ValidateStatus status;
        if (validateCodDelivery(billNumber)) {
            Toast.makeText(getApplicationContext(), R.string.can_not_multiple_scan_cod_delivery_bill, Toast.LENGTH_SHORT).show();
            status = ValidateStatus.FAILED;
        } else {
            status = isProcessedToday(billNumber) ? ValidateStatus.WARNING : ValidateStatus.SUCCESS;
        }
        return status;
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        Intent deliveryDetailIntent = new Intent(this, DeliveryDetailActivity.class);
        deliveryDetailIntent.putExtra("delivery", ScannedBill.toBillNumberList(scannedBills));
        deliveryDetailIntent.putExtra("inputTypes", ScannedBill.toInputTypeMap(scannedBills));
        startActivity(deliveryDetailIntent);
    }

    private boolean validateCodDelivery(String billNumber) {
        // The list is checked first, so the database is not queried for the first scan.
        return !scannedBillList.isEmpty() && validateCodType(billNumber);
    }

    private boolean validateCodType(String billNumber) {
        RuntimeDatabaseHelper runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        return runtimeDatabaseHelper.existCodDeliveryByBillNumber(billNumber);
    }

    private boolean isProcessedToday(String billNumber) {
        return HistoryDatabaseHelper.historyDatabaseHelper().existDeliveryResultOnToday(billNumber);
    }

}
