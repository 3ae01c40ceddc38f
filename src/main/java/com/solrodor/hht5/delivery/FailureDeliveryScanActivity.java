package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.R;

import java.util.List;

public class FailureDeliveryScanActivity extends DeliveryScanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getString(R.string.delivery_failure_scan_title));
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        Intent submitFailureReasonIntent = new Intent(this, SubmitDeliveryFailureReasonActivity.class);
        submitFailureReasonIntent.putExtra("delivery", ScannedBill.toBillNumberList(scannedBills));
        submitFailureReasonIntent.putExtra("inputTypes", ScannedBill.toInputTypeMap(scannedBills));

        startActivityForResult(submitFailureReasonIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            billNumberEditText.setText("");
            scannedBillList.clear();
            multipleBillCheckBox.setChecked(false);
            billNumberListContainer.setVisibility(View.GONE);
        }
    }
}
