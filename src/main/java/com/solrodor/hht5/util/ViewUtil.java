/*
 * Moves focus to a view after a delay by posting a task to the view's message queue; the
 * one-argument form waits 200 ms.
 */
package com.solrodor.hht5.util;

import android.view.View;

public class ViewUtil {


    public static void postDelayedFocus(final View view){
        postDelayedFocus(view, 200);
    }
    public static void postDelayedFocus(final View view, long delay){
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocusFromTouch();
            }
        }, delay);
    }
}
