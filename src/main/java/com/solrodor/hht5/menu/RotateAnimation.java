package com.solrodor.hht5.menu;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about its vertical axis through the given centre. The first half turns it edge-on
 * and the second half turns it back from the other side, so content swapped at the halfway point
 * never shows mirrored. The listener sees every frame's interpolated time.
 */
public class RotateAnimation extends Animation {

    private static final long DURATION = 500;

    private final float centerX;
    private final float centerY;
    /**
     * false turns the near edge to the right, true to the left.
     */
    private boolean type;
    private Camera camera;
    private InterpolatedTimeListener interpolatedTimeListener;

    public RotateAnimation(float centerX, float centerY, boolean type) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.type = type;
        setDuration(DURATION);
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener interpolatedTimeListener) {
        this.interpolatedTimeListener = interpolatedTimeListener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTimeListener != null) {
            interpolatedTimeListener.interpolatedTime(this, interpolatedTime);
        }
        // 0 to 90 degrees in the first half, then -90 back to 0.
        float degrees = interpolatedTime < 0.5f ? interpolatedTime * 180 : (interpolatedTime - 1) * 180;
        if (type) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public interface InterpolatedTimeListener {
        void interpolatedTime(RotateAnimation animation, float interpolatedTime);
    }
}
