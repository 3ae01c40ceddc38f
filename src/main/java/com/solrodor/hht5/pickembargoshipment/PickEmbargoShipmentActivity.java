/*
 * Embargo picker that, on complete, saves the selected shipment into the record and returns
 * RESULT_OK to the caller.
 */
package com.solrodor.hht5.pickembargoshipment;

import com.solrodor.hht5.R;

public class PickEmbargoShipmentActivity extends PickEmbargoShipmentBaseActivity {

    public PickEmbargoShipmentActivity() {
        super(R.string.complete_button);
    }

    @Override
    protected void onCompleteButtonClicked() {
        // Saving happens before finish so the choice is in the record when the caller resumes.
        saveData();
        setResult(RESULT_OK);
        finish();
    }
}
