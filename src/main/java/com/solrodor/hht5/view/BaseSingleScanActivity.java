/*
 * Narrows the scan screen to a single bill. The button shows complete_button, the multi-bill
 * checkbox is removed from the layout after the base setup, and scanFinish hands the first
 * collected number to singleScanFinish before closing.
 */
package com.solrodor.hht5.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solrodor.hht5.R;

import java.util.List;

public abstract class BaseSingleScanActivity extends BaseScanActivity {

    public BaseSingleScanActivity() {
        super(R.string.complete_button);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defaultSupportSingle();
    }

    protected void defaultSupportSingle() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.multiple_bill_checkbox);
        checkBox.setVisibility(View.GONE);
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        // The activity closes even when nothing was collected, in which case singleScanFinish is
        // not called.
        if (!scannedBills.isEmpty())
            singleScanFinish(scannedBills.get(0).getBillNumber());
        finish();
    }

    public abstract void singleScanFinish(String billNumber);
}
