/*
 * Oversea preparation scan: it saves the scanned bills as pending deliveries in the runtime
 * database and closes. Bill checks are inherited from DeliveryScanActivity, and multiple-bill mode
 * is ticked by default.
 */
package com.solrodor.hht5.delivery;

import android.os.Bundle;
import android.widget.CheckBox;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class PrepareDeliveryScanActivity extends DeliveryScanActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        defaultSupportMultiple();
    }

    private void defaultSupportMultiple() {
        // Runs after super.onCreate, so the layout already holds this checkbox.
        CheckBox multipleBillCheckbox = (CheckBox)findViewById(R.id.multiple_bill_checkbox);
        multipleBillCheckbox.setChecked(true);
    }

    @Override
    protected void scanFinish(List<ScannedBill> scannedBills) {
        // Bills are saved and the screen finishes without setting a result.
        saveDeliveryAsPadding(ScannedBill.toBillNumberList(scannedBills));

        finish();
    }

    private void saveDeliveryAsPadding(ArrayList<String> billNumberList) {
        List<Delivery> deliveryList = new ArrayList<Delivery>();
        for (String billNumber : billNumberList) {
            deliveryList.add(newOneDelivery(billNumber));
        }
        RuntimeDatabaseHelper.runtimeDatabaseHelper().insertDeliveries(deliveryList);
    }

    /**
     * The two timestamps come from separate Clock.now calls, so they can differ slightly. Each
     * record is tied to the logged-in account.
     */
    private Delivery newOneDelivery(String billNumber) {
        Delivery delivery = new Delivery();
        delivery.setStatus(ConsignmentStatus.PENDING);
        delivery.setBillNumber(billNumber);
        delivery.setCreatedTimestamp(Clock.now());
        delivery.setLastUpdateTimestamp(Clock.now());
        delivery.setLoginAccountId(Configuration.getLogInSessionAccountID());
        return delivery;
    }
}
