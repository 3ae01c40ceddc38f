package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrodor.hht5.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the UI thread: starts the camera preview, sends preview frames to a
 * decode thread and hands each decoded barcode to the callback. After a decode the
 * scan waits for R.id.restart_preview.
 */
public final class CaptureHandler extends Handler {

	private static final String BARCODE_BITMAP = "barcode_bitmap";

	/**
	 * The screen that shows the preview and receives the decoded barcodes.
	 */
	public interface Callback {

		void handleDecode(Result rawResult, Bitmap barcode);

		ViewfinderView getViewfinderView();

		Handler getHandler();

		void drawViewfinder();
	}

	private final Callback callback;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;

	/**
	 * @param decodeFormats
	 *            the formats to look for, or null for all
	 * @param characterSet
	 *            the character set of the encoded text, or null to guess it
	 */
	public CaptureHandler(Activity activity, Callback callback, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.callback = callback;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("DecodeThread");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decodeFrame(reader, (byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};

		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			callback.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	/**
	 * Stops the preview and waits for the decode thread to end; results still queued are dropped.
	 */
	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		callback.drawViewfinder();
	}

	/**
	 * Runs on the decode thread and answers with R.id.decode_succeeded or R.id.decode_failed.
	 */
	private void decodeFrame(MultiFormatReader reader, byte[] data, int width, int height) {
		Result result = decode(reader, data, width, height);
		if (result == null) {
			obtainMessage(R.id.decode_failed).sendToTarget();
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		Message message = obtainMessage(R.id.decode_succeeded, result);
		message.setData(bundle);
		message.sendToTarget();
	}

	/**
	 * Decodes the luminance (Y) plane of a preview frame. The frame is also tried turned by a
	 * quarter, since the camera's frames lie across a screen held upright.
	 *
	 * @return the barcode, or null when the frame holds none
	 */
	static Result decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result result = decode(reader, new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (result != null) {
			return result;
		}
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return decode(reader, new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
	}

	private static Result decode(MultiFormatReader reader, PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

}
