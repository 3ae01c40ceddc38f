/*
 * Base menu tile that plays a RotateAnimation when its enabled state changes and swaps its content
 * halfway through. Subclasses supply applyAttributes and showDetail, and they start the animation
 * and set refresh when a change begins. At the animation's midpoint, showDetail is called with the
 * inverse of the enabled flag.
 */
package com.solrodor.hht5.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbstractMainMenu extends LinearLayout {

    protected RotateAnimation animation;
    protected boolean refresh;

    public AbstractMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initUi, possibly overridden, runs inside this constructor before subclass field
        // initializers, and applyAttributes runs after it, so views built in initUi exist when
        // attributes are applied.
        initUi();
        applyAttributes(attrs);
    }

    protected void initUi() {
        animation = new RotateAnimation(getWidth() / 2.0f, getHeight() / 2.0f, false);
        animation.setFillAfter(true);
        animation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
            @Override
            public void interpolatedTime(RotateAnimation animation, float interpolatedTime) {
                // The flag makes the swap happen once per flip, on the first frame past the
                // halfway point; later frames see refresh false and skip it.
                if (refresh && interpolatedTime > 0.5f) {
                    showDetail(!isEnabled());
                    refresh = false;
                }
            }
        });
    }

    protected abstract void applyAttributes(AttributeSet attrs);

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The animation's type follows the new state; subclasses call this before starting the
        // animation, so the type is set first.
        animation.setType(!enabled);
    }

    protected abstract void showDetail(boolean isShowDetail);
}
