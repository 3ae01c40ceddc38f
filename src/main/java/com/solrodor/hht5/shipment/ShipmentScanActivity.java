/*
 * Scans one bill number for the shipment workflow and passes it to the next step. Child waybills
 * are rejected with a toast, a bill that already has a shipment result today is flagged as a
 * warning, and any other bill is accepted. When scanning finishes, the bill number and its input
 * type are stored in the workflow's shipment record before the workflow advances.
 */
package com.solrodor.hht5.shipment;

import android.os.Bundle;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.view.BaseScanActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.List;

import static com.solrodor.hht5.database.HistoryDatabaseHelper.historyDatabaseHelper;
import static com.solrodor.hht5.workflow.ShipmentWorkflow.shipmentWorkflow;

public class ShipmentScanActivity extends BaseScanActivity {

	public ShipmentScanActivity() {
		super(R.string.next_button);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(getString(R.string.shipment_scan));
		ShipmentWorkflow.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the field each time the activity returns to the foreground.
		billNumberEditText.setText("");
	}

	@Override
	protected boolean supportMultiple() {
		return false;
	}

	@Override
	protected ValidateStatus permitCommit(String billNumber) {
		ValidateStatus status;
		if (BillNumberHelper.isChildWaybill(billNumber)) {
			Toast.makeText(getApplicationContext(), R.string.invalid_bill_number_tip, Toast.LENGTH_SHORT).show();
			status = ValidateStatus.FAILED;
		} else {
			status = historyDatabaseHelper().existShipmentResultOnToday(billNumber) ? ValidateStatus.WARNING : ValidateStatus.SUCCESS;
		}
		return status;
	}

	@Override
	protected void scanFinish(List<ScannedBill> scannedBills) {
		// supportMultiple returns false, so only the first bill is read; the list must hold at
		// least one.
		String billNumber = scannedBills.get(0).getBillNumber();
		Integer inputType = scannedBills.get(0).getInputType();
		shipmentWorkflow().shipmentRecord().setBillNumber(billNumber);
		shipmentWorkflow().shipmentRecord().setWayBillSource(inputType);
		shipmentWorkflow().advance(this);
	}
}
