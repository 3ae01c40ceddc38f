package com.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solrodor.hht5.R;

import java.io.IOException;
import java.util.Vector;

/**
 * This fragment opens the camera and scans barcodes. It draws a viewfinder
 * to help the user place the barcode correctly and passes the decoded text
 * to the callback handler.
 */
public class ScanComponent extends Fragment implements SurfaceHolder.Callback, CaptureHandler.Callback {

	public static final String OPEN_CAMERA_FAILED_TEXT = "OpenCameraFailed";

	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private SurfaceView surfaceView;
	private TextView scanTitle;
	private TextView scanBottom;
	private View coverView;

	private Activity activity;
	private Handler callbackHandler;
	private IntentSource source;

	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();

		// initCamera and onPause call CameraManager.get(), so init must run first.
		CameraManager.init(activity);

		beepManager = new BeepManager(activity);

		handler = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.delivery_scan_component, container, false);

		surfaceView = (SurfaceView) v.findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) v.findViewById(R.id.viewfinder_view);

		coverView = v.findViewById(R.id.finder_view_cover);
		coverView.setOnTouchListener(new CoverViewTouchListener());

		scanTitle = (TextView) v.findViewById(R.id.scan_title);
		scanBottom = (TextView) v.findViewById(R.id.scan_bottom);

		return v;
	}

	public void setTitleAndBottom(String title, String bottom) {
		// Both views exist only after onCreateView has run.
		scanTitle.setText(title);
		scanBottom.setText(bottom);
	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void onResume() {
		super.onResume();

		// resume时，恢复友好提示
		resetStatusView();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The surface still exists, so surfaceCreated() won't be called;
			// init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// The push-buffers type was required for camera preview surfaces before Android 3.0
			// and is ignored on later versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These are reset after initCamera above may already have passed them to a new
		// CaptureHandler.
		source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The capture handler is stopped before the camera driver closes, so no decode runs
		// against a released camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.cancel();
		CameraManager.get().closeDriver();

		// While the surface is still alive, the callback stays installed so surfaceDestroyed can
		// clear hasSurface.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		beepManager.close();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Repeat calls are ignored while hasSurface is set, so the camera opens once per surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * handle the result.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		// With no bitmap, the text is sent without a beep. For NATIVE_APP_INTENT and
		// PRODUCT_SEARCH_LINK, the bitmap is drawn and no text is sent.
		if (barcode == null) {
			handleDecodeInternally(rawResult);
		} else {
			beepManager.playBeepSoundAndVibrate();
			switch (source) {
			case NATIVE_APP_INTENT:
			case PRODUCT_SEARCH_LINK:
				handleDecodeExternally(barcode);
				break;
			case ZXING_LINK:
				handleDecodeInternally(rawResult);
				break;
			case NONE:
				handleDecodeInternally(rawResult);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Sends the decoded text to the callback handler.
	 */
	private void handleDecodeInternally(Result result) {
		String scanContent = result.getText();
		Message m = new Message();
		m.obj = scanContent;
		// callbackHandler must be set through setCallbackHandler before any decode or camera
		// failure. The message carries the text in obj, with what left at 0.
		callbackHandler.sendMessage(m);
	}

	/**
	 * Draws the decoded bitmap over the viewfinder.
	 * 
	 * @param barcode
	 *            A bitmap of the captured image.
	 */
	private void handleDecodeExternally(Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
	}

	/**
	 * Initializes the camera and starts the handler to begin previewing.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// An IOException is reported through the callback handler. Other runtime errors show a
		// dialog whose button or cancel finishes the activity.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			// A handler from an earlier init is kept. onPause clears it, so each resume builds a
			// new one.
			if (handler == null) {
				handler = new CaptureHandler(activity, this, decodeFormats, characterSet);
			} 
		} catch (IOException ioe) {
			sendOpenFailedMessage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			displayFrameworkBugMessageAndExit();
		}
	}

	/**
	 * 发送 打开相机失败 消息
	 */
	private void sendOpenFailedMessage() {
		Message m = new Message();
		// This uses the same channel as decoded text, and the receiver can tell it apart only by
		// this string.
		m.obj = OPEN_CAMERA_FAILED_TEXT;
		callbackHandler.sendMessage(m);
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(activity.getString(R.string.scan_component_msg_camera_framework_bug));
		builder.setPositiveButton(R.string.scan_component_button_ok, new FinishListener(activity));
		builder.setOnCancelListener(new FinishListener(activity));
		builder.show();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	public void restartPreview() {
		// This is valid only while the camera runs: handler is null before initCamera succeeds and
		// after onPause.
		handler.sendEmptyMessage(R.id.restart_preview);
	}

	public void coverFinderView() {
		coverView.setVisibility(View.VISIBLE);
	}

	public void cancelCover() {
		coverView.setVisibility(View.INVISIBLE);
	}

	public boolean isCovered() {
		// Only VISIBLE counts as covered. INVISIBLE and GONE both read as uncovered.
		return coverView.getVisibility() == View.VISIBLE;
	}

	private class CoverViewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getVisibility() == View.VISIBLE) {
				// This reruns the resume setup to restart the camera. Returning false leaves the
				// touch unconsumed.
				onResume();// 恢复到初始状态
				cancelCover();// 取消遮罩
			}
			return false;
		}
	}

}
