/*
 * Calls onEnter only when the Enter key is released. All other keys and actions return false, so
 * the view's normal key handling continues.
 */
package com.solrodor.hht5.listeners;

import android.view.KeyEvent;
import android.view.View;

public abstract class OnEnterKeyListener implements View.OnKeyListener {

    public static final boolean CONSUMED = true;
    public static final boolean NO_CONSUMED = false;

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            return onEnter(view);
        }
        return NO_CONSUMED;
    }

    public abstract boolean onEnter(View view);
}
