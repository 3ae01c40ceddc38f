/*
 * A scan screen that accepts only child waybill numbers and hands them back to the calling
 * activity. Each scanned number goes through permitCommit, which rejects numbers that are not
 * child waybills and warns when the number already has a successful record for today. scanFinish
 * then returns the numbers and their input types as result extras and closes the screen.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.view.BaseScanActivity;

import java.util.List;

public class ChildWaybillScanActivity extends BaseScanActivity {
    public ChildWaybillScanActivity() {
        // The base scan activity gets the label resource for its finish button.
        super(R.string.complete_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getString(R.string.child_bill_scan));
    }


    @Override
    protected ValidateStatus permitCommit(String billNumber) {
        // Invalid numbers show a short toast and return FAILED.
        if (isNotChildWaybill(billNumber)) {
            Toast.makeText(getApplicationContext(), R.string.invalid_bill_number_tip, Toast.LENGTH_SHORT).show();
            return ValidateStatus.FAILED;
        }

        // A number that already has a successful child-waybill record for today in the history
        // database gives WARNING; any other valid number gives SUCCESS.
        return isProcessedToday(billNumber) ? ValidateStatus.WARNING : ValidateStatus.SUCCESS;
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        Intent intent = new Intent();
        // The caller reads the numbers under "childWaybills" and the input type map under
        // "inputTypes".
        intent.putStringArrayListExtra("childWaybills", ScannedBill.toBillNumberList(scannedBills));
        intent.putExtra("inputTypes", ScannedBill.toInputTypeMap(scannedBills));
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isProcessedToday(String billNumber){
        HistoryDatabaseHelper historyDatabaseHelper = HistoryDatabaseHelper.historyDatabaseHelper();
        return historyDatabaseHelper.existSuccessChildWaybillOnToday(billNumber);
    }

    private boolean isNotChildWaybill(String billNumber){
        return !BillNumberHelper.isChildWaybill(billNumber);
    }
}
