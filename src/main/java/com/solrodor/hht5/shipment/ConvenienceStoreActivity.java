/*
 * A screen for entering a convenience store code, by typing or by scanning, that returns the code
 * to the caller. It is prefilled from the "storeCode" intent extra; tapping the title opens
 * ConvenienceStoreScanActivity, and its scanned code replaces the text. Pressing Enter or the
 * complete button returns the trimmed code as "storeCode" with RESULT_OK and closes the screen.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class ConvenienceStoreActivity extends HHT5BaseActivity {

    private static final int REQUEST_CODE_SCAN_BILL_NUMBER = 1;
    private EditText storeCode;

    public ConvenienceStoreActivity() {
        super(R.layout.convenience_store);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when a touch lands outside the store code field, then lets
        // normal touch handling go on.
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, storeCode);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    private void initUi() {
        setActivityTitle(R.string.convenience_store_title);
        storeCode = (EditText) findViewById(R.id.store_code);
        storeCode.setText(getIntent().getStringExtra("storeCode"));
        // Moves the cursor to the end of the trimmed text; with trailing spaces, it lands before
        // them.
        storeCode.setSelection(getStoreNumberText().length());
        storeCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on Enter key-up and returns true; all other keys, including Enter
                // key-down, return false so the field handles them normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onFinish();
                } else {
                    return false;
                }
                return true;
            }
        });
        View title = findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ConvenienceStoreScanActivity.class);
                // The result comes back in onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_CODE_SCAN_BILL_NUMBER);
            }
        });
        StyledButton completeButton = (StyledButton) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_BILL_NUMBER) {
            // The scan screen returns the code under "store_code", which is a different key from
            // the "storeCode" this screen reads and returns.
            String billNumber = data.getStringExtra("store_code");
            storeCode.setText(billNumber);
        }
    }

    private void onFinish() {
        Intent intent = new Intent();
        // The returned code is trimmed, so surrounding spaces never reach the caller.
        intent.putExtra("storeCode", getStoreNumberText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getStoreNumberText() {
        return storeCode.getText().toString().trim();
    }
}
