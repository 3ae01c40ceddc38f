package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;

/**
 * Finishes the scanning activity when no barcode has been decoded for a while, so an
 * unattended camera does not keep running.
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final Runnable finishRunnable;
	private boolean shutdown;

	public InactivityTimer(final Activity activity) {
		finishRunnable = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/**
	 * Starts the countdown again, after a decode.
	 */
	public void onActivity() {
		cancel();
		if (!shutdown) {
			handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
		}
	}

	/**
	 * Stops the countdown until the next onActivity.
	 */
	public void cancel() {
		handler.removeCallbacks(finishRunnable);
	}

	/**
	 * Stops the countdown for good.
	 */
	public void shutdown() {
		shutdown = true;
		cancel();
	}

}
