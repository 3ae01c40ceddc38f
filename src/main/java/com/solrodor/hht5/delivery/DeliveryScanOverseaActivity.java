/*
 * Oversea variant of the delivery scan that adds one check after the inherited ones.
 */
package com.solrodor.hht5.delivery;

import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;

public class DeliveryScanOverseaActivity extends DeliveryScanActivity {

    @Override
    protected ValidateStatus permitCommit(String billNumber) {
        ValidateStatus status = super.permitCommit(billNumber);
        // Only SUCCESS is checked again. WARNING and FAILED pass through unchanged, so a bill
        // already handled today skips the runtime record check.
        if (status == ValidateStatus.SUCCESS) {
            if (isPreparedDelivery(billNumber)) {
                Toast.makeText(getApplicationContext(), R.string.prepare_delivery_first, Toast.LENGTH_SHORT).show();
                status = ValidateStatus.FAILED;
            } else {
                status = ValidateStatus.SUCCESS;
            }
        }
        return status;
    }

    private boolean isPreparedDelivery(String billNumber) {
        // True when the runtime database has no delivery for this bill, which makes permitCommit
        // fail with the prepare-first message.
        return RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(billNumber) == null;
    }


}
