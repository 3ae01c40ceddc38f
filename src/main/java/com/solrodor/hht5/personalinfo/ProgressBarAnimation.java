package com.solrodor.hht5.personalinfo;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Counts from one value to another over the animation's run. Each frame's value goes to the
 * handler as msg.arg1, and the handler moves the bar.
 */
public class ProgressBarAnimation extends Animation {

    private final Handler handler;
    private final int from;
    private final int to;

    public ProgressBarAnimation(Handler handler, int from, int to) {
        this.handler = handler;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        Message message = handler.obtainMessage();
        message.arg1 = (int) (from + (to - from) * interpolatedTime);
        handler.sendMessage(message);
    }
}
