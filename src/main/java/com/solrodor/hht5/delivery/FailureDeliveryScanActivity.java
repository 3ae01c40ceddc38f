/*
 * Scan screen for recording failed deliveries. The scanned bills go to the reason picker, started
 * for a result. On RESULT_OK the returned reason code is applied to every bill in scannedBillList.
 * Each bill is saved to the runtime and history databases, one upload task is queued, and the scan
 * form is cleared. Bill checks are inherited unchanged.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadDeliveryResultTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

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

        // onActivityResult does not check request code 0, so any OK result is treated as coming
        // from the reason picker.
        startActivityForResult(submitFailureReasonIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A missing extra gives code 0. Saving must run before the list is cleared, because
            // saveFailedDeliveries reads scannedBillList rather than the list given to scanFinish.
            saveFailedDeliveries(data.getIntExtra(SubmitDeliveryFailureReasonActivity.KEY_FAILURE_REASON_CODE, 0));
            billNumberEditText.setText("");
            scannedBillList.clear();
            multipleBillCheckBox.setChecked(false);
            billNumberListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores each scanned bill as failed with the chosen reason, as the delivery detail screen's
     * failure path does, and queues the upload.
     */
    private void saveFailedDeliveries(int failureReasonCode) {
        // An existing record is updated in place and keeps its other fields. An unknown bill gets
        // a new record with its bill number and the logged-in account. Either way the created
        // timestamp is reset to now.
        for (ScannedBill scannedBill : scannedBillList) {
            Delivery delivery = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(scannedBill.getBillNumber());
            if (delivery == null) {
                delivery = new Delivery();
                delivery.setBillNumber(scannedBill.getBillNumber());
                delivery.setLoginAccountId(Configuration.getLogInSessionAccountID());
            }
            delivery.setCreatedTimestamp(Clock.now());
            delivery.setFailureReasonCode(failureReasonCode);
            delivery.setStatus(ConsignmentStatus.FAILED);
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertDelivery(delivery);
            HistoryDatabaseHelper.historyDatabaseHelper().insertDeliveryResult(
                    Delivery.toDeliveryResult(getApplicationContext(), delivery, scannedBill.getInputType()));
        }
        // Queued once after the loop, not once per bill, and still queued when the list is empty.
        BackgroundTaskService.submitTask(UploadDeliveryResultTask.class);
    }
}
