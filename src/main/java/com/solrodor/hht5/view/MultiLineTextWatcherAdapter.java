package com.solrodor.hht5.view;

import android.text.Editable;
import android.widget.EditText;

/**
 * Keeps a multi-line field free of line breaks. The field wraps long text over several lines, but
 * the Enter key that moves on to the next field must not leave a line break in the text.
 */
public class MultiLineTextWatcherAdapter extends TextWatcherAdapter {

    private static final String LINE_BREAK = "\n";
    private final EditText editText;

    public MultiLineTextWatcherAdapter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.contains(LINE_BREAK)) {
            // setText fires this watcher again, and the text then holds no line break.
            editText.setText(text.replace(LINE_BREAK, ""));
            editText.setSelection(editText.length());
        }
    }
}
