/*
 * Hands a finished single scan back to the calling activity as RESULT_OK, with the scanned text in
 * the billNumber extra.
 */
package com.solrodor.hht5.query;

import android.app.Activity;
import android.content.Intent;

import com.solrodor.hht5.view.BaseSingleScanActivity;

public class QuerySingleScanActivity extends BaseSingleScanActivity {

    @Override
    public void singleScanFinish(String result) {
        Intent intent = new Intent();
        intent.putExtra("billNumber", result);
        setResult(Activity.RESULT_OK, intent);
    }
}
