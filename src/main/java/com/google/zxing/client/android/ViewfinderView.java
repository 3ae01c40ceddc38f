package com.google.zxing.client.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrodor.hht5.R;

/**
 * Lies over the camera preview: darkens all but the frame where the barcode is to be placed
 * and draws the frame, or the decoded image inside it.
 */
public final class ViewfinderView extends View {

	private static final int FRAME_LINE_WIDTH = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.preview_view_master_color);
		frameColor = resources.getColor(R.color.viewfinder_frame);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Resources resources = getResources();
		int side = resources.getDimensionPixelSize(R.dimen.delivery_scan_finder_view_rect_side_margin);
		int top = resources.getDimensionPixelSize(R.dimen.delivery_scan_finder_view_rect_margin_top);
		int height = resources.getDimensionPixelSize(R.dimen.delivery_scan_finder_view_rect_height);
		Rect frame = new Rect(side, top, getWidth() - side, top + height);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);

		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(FRAME_LINE_WIDTH);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);
	}

	/**
	 * Clears the decoded image so the live preview shows through the frame again.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Shows the decoded image in the frame until the next drawViewfinder.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

}
