/*
 * Scan screen started for a result; it returns the scanned bill numbers to its caller.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.BaseScanActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherWaybillScanActivity extends BaseScanActivity {
    public OtherWaybillScanActivity() {
        super(R.string.complete_button);
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        // With no bills it finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (!scannedBills.isEmpty()) {
            setResult(RESULT_OK, getIntent(scannedBills));
        }

        finish();
    }

    private Intent getIntent(List<ScannedBill> scannedBills) {
        Intent billIntent = new Intent();
        ArrayList<String> billNumbers = new ArrayList<String>();
        for (ScannedBill scannedBill : scannedBills) {
            billNumbers.add(scannedBill.getBillNumber());
        }
        billIntent.putStringArrayListExtra("billNumber", billNumbers);
        // Returned with the "billNumber" list so the caller knows whether multiple-bill mode was
        // on.
        billIntent.putExtra("multipleBillChecked", multipleBillCheckBox.isChecked());
        return billIntent;
    }
}
