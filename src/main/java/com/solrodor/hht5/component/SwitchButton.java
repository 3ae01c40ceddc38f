package com.solrodor.hht5.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-position switch. Checked is the left position and unchecked the right one; a tap moves it to
 * the other side.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchToLeft() {
        setChecked(true);
    }

    public void switchToRight() {
        setChecked(false);
    }
}
