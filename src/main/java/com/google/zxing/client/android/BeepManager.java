package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.solrodor.hht5.R;

/**
 * Plays the beep sound and vibrates when a barcode is decoded.
 */
public final class BeepManager {

	private static final long VIBRATE_DURATION_MS = 200L;

	private final Vibrator vibrator;
	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// create returns null when the sound cannot be prepared; the scan then only vibrates.
		mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
	}

	public void playBeepSoundAndVibrate() {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	public void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
