package com.solrodor.hht5.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrodor.hht5.HHT5Application;

public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    /**
     * Called from dispatchTouchEvent: a touch that goes down outside all the given views hides the
     * soft keyboard. Null views are skipped; with none left nothing happens.
     */
    public static void hideKeyBoardWhenNotInView(Context context, MotionEvent event, View... views) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View tokenView = null;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (isTouchInView(view, event)) {
                return;
            }
            if (tokenView == null) {
                tokenView = view;
            }
        }
        if (tokenView != null) {
            hideKeyboard(context, tokenView);
        }
    }

    private static boolean isTouchInView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    public static void hideKeyboard(Context context, View view) {
        inputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the focused input; a keyboard the user opened stays open.
     */
    public static void showKeyboard(Context context) {
        inputMethodManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Opens a hidden keyboard and closes an open one.
     */
    public static void showOrHiddenKeyboard() {
        inputMethodManager(HHT5Application.getInstance()).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
