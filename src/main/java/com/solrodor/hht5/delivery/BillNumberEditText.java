/*
 * Text field for entering a bill number: pressing Enter hides the soft keyboard and notifies a
 * registered listener, and the typed value is read back with all whitespace removed.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solrodor.hht5.util.StringUtil;

public class BillNumberEditText extends EditText {
    private OnEnterKeyListener enterKeyClickListener;

    public BillNumberEditText(Context context) {
        super(context);
        initListenerHandler();
    }

    public BillNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListenerHandler();
    }

    private void initListenerHandler() {
        // The package name is written out because the nested OnEnterKeyListener interface below
        // shadows the simple name; returning true consumes the Enter key.
        this.setOnKeyListener(new com.solrodor.hht5.listeners.OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                // A listener must be registered with setEnterKeyClickListener before Enter is
                // pressed.
                enterKeyClickListener.onEnterKeyPressed();
                return true;
            }
        });
    }


    public void setEnterKeyClickListener(OnEnterKeyListener enterKeyClickListener) {
        this.enterKeyClickListener = enterKeyClickListener;
    }

    public String getBillNumber() {
        return StringUtil.removeAllWhiteSpace(this.getText().toString());
    }

    public interface OnEnterKeyListener {
        void onEnterKeyPressed();
    }
}
