/*
 * Scan screen for the convenience delivery exchange that starts with multiple-bill scanning turned
 * on. It returns the scanned bills as a list of numbers plus a map of input types.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.BaseScanActivity;

import java.io.Serializable;
import java.util.List;

public class ConvenienceDeliveryExchangeScanActivity extends BaseScanActivity {
    public ConvenienceDeliveryExchangeScanActivity() {
        super(R.string.complete_button);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defaultSupportMultiple();
    }

    private void defaultSupportMultiple() {
        CheckBox supportMultipleCheckbox = (CheckBox) findViewById(R.id.multiple_bill_checkbox);
        supportMultipleCheckbox.setChecked(true);
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        // An empty scan finishes without setting a result, so the caller sees a cancellation with
        // no data.
        if (!scannedBills.isEmpty()) {
            Intent intent = new Intent();

            intent.putExtra("billNumberList", ScannedBill.toBillNumberList(scannedBills));
            intent.putExtra("inputTypes", (Serializable) ScannedBill.toInputTypeMap(scannedBills));
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
