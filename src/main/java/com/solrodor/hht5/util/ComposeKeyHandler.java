/*
 * Groups key-up events that arrive close together into one sequence and hands it to a listener.
 * Delivery happens when keys stop for the interval or when the listener reports the sequence
 * complete. Each accepted key cancels the pending delivery and schedules it again. The Handler is
 * created on the constructing thread, so that thread needs a Looper.
 */
package com.solrodor.hht5.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ComposeKeyHandler {
    private List<Integer> keyList = new ArrayList<>();

    private ComposeKeyListener composeKeyListener;

    private int defaultIntervalTime;

    private int intervalTime;

    private Handler keyHandler = new Handler();

    private long lastKeyPressTime = 0;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The same list is cleared right after handle returns, so a listener that keeps it
            // must copy it.
            composeKeyListener.handle(keyList);
            keyList.clear();
        }
    };

    public ComposeKeyHandler(ComposeKeyListener composeKeyListener) {
        this(500, composeKeyListener);
    }

    public ComposeKeyHandler(int intervalTime, ComposeKeyListener composeKeyListener) {
        this.defaultIntervalTime = intervalTime;
        this.composeKeyListener = composeKeyListener;
    }

    public void onKeyUp(int keyCode) {
        long currentTime = System.currentTimeMillis();

        keyHandler.removeCallbacks(runnable);
        intervalTime = defaultIntervalTime;

        if (composeKeyListener.contains(keyCode)) {
            // The gap is measured from the previous accepted key. With 500 ms, keys at 0 and 300
            // ms form one sequence, and a key at 900 ms starts a new one. lastKeyPressTime starts
            // at 0, so the first key always starts a sequence.
            if (currentTime - lastKeyPressTime < intervalTime)
                keyList.add(keyCode);
            else {
                keyList.clear();
                keyList.add(keyCode);
                composeKeyListener.firstKeyUp();
            }

            if (composeKeyListener.isCompleted(keyList)) {
                // A complete sequence is delivered with no delay instead of waiting out the
                // interval.
                intervalTime = 0;
            }

            lastKeyPressTime = currentTime;

            keyHandler.postDelayed(runnable, intervalTime);
        } else {
            // The pending delivery was already removed above, so an unlisted key discards the
            // sequence without calling handle.
            keyList.clear();
        }
    }

    public static abstract class ComposeKeyListener {
        protected boolean contains(int keyCode) {
            return true;
        }

        protected boolean isCompleted(List<Integer> keyList) {
            return false;
        }

        protected void firstKeyUp() {
        }

        protected abstract void handle(List<Integer> keyList);
    }
}
