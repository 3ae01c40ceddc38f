/*
 * Scan screen that reads one convenience-store code and passes it back to the caller as an OK
 * result under the extra "store_code"; every scanned value is accepted as valid.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.BaseScanActivity;
import com.solrodor.hht5.view.BaseSingleScanActivity;

public class ConvenienceStoreScanActivity extends BaseSingleScanActivity {
	@Override
	public void onCreate(Bundle icicle) {
		// Both texts are assigned before super.onCreate, where the base class does its setup.
		super.title = getString(R.string.aim_at_convenience_store);
		super.bottom = getString(R.string.scan_convenience_store_code);
		super.onCreate(icicle);
	}

	@Override
	protected BaseScanActivity.ValidateStatus billNumberValidate(String billNumber) {
		return BaseScanActivity.ValidateStatus.SUCCESS;
	}

	@Override
	public void singleScanFinish(String singleScanText) {
		Intent intent = new Intent();
		intent.putExtra("store_code", singleScanText);
		setResult(RESULT_OK, intent);
	}
}
