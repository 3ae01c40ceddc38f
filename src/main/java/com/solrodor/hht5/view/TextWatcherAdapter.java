/*
 * Empty bodies for all three TextWatcher callbacks, so a subclass overrides only the ones it
 * needs; MultiLineTextWatcherAdapter overrides only afterTextChanged.
 */
package com.solrodor.hht5.view;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
