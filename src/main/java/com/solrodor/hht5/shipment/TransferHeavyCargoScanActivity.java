/*
 * Scan screen that hands its single scan result back to the caller as the "billNumber" extra with
 * RESULT_OK.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;

import com.solrodor.hht5.view.BaseSingleScanActivity;

public class TransferHeavyCargoScanActivity extends BaseSingleScanActivity {
    @Override
    public void singleScanFinish(String scanResult) {
        Intent intent = new Intent();
        intent.putExtra("billNumber", scanResult);
        setResult(RESULT_OK, intent);
    }
}
