/*
 * Custom button made of a title TextView layered with a background Button, with a checked state
 * that picks one of two background drawables. The title and the drawables come from XML
 * attributes, and default drawables are used when none are given. setChecked stores the state and
 * redraws the background. Click listeners and enabled state are passed on to the inner Button.
 */
package com.solrodor.hht5.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class RoundButton extends RelativeLayout implements Checkable {

    private int checkedBackgroundResource;

    private int uncheckedBackgroundResource;

    private boolean isChecked;

    private TextView buttonText;

    private Button backgroundButton;

    public RoundButton(Context context) {
        super(context);
        initUi();
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        applyAttributes(attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.RoundButton);

        final String title = types.getString(R.styleable.RoundButton_title);
        buttonText.setText(title);

        // getResourceId returns the given default drawable when the attribute is absent.
        checkedBackgroundResource = types.getResourceId(R.styleable.RoundButton_checkedBackground,
                R.drawable.bg_child_waybill_button_checked);
        uncheckedBackgroundResource = types.getResourceId(R.styleable.RoundButton_uncheckedBackground,
                R.drawable.bg_child_waybill_button_unchecked);

        // isChecked is still false here, so this applies the unchecked background.
        refreshUi();

        // Recycled only after all attributes are read, because a TypedArray cannot be used after
        // recycling.
        types.recycle();
    }

    private void refreshUi() {
        backgroundButton.setBackgroundResource(isChecked == true ? checkedBackgroundResource : uncheckedBackgroundResource);
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.solrodor.hht5.R.layout.round_button, this, true);
        buttonText = (TextView) findViewById(R.id.button_text);
        backgroundButton = (Button) findViewById(R.id.button_background);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the inner Button, which handles the clicks, in the same enabled state.
        backgroundButton.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Listeners go to the inner Button, which receives the taps, and not to the outer layout.
        backgroundButton.setOnClickListener(onClickListener);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        refreshUi();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {

    }

    public void setTextColor(int resId) {
        buttonText.setTextColor(resId);
    }

    public void setText(String text) {
        // Sets text on the background Button, separate from the title TextView that setButtonTitle
        // changes.
        backgroundButton.setText(text);
    }

    public void setButtonTitle(String title){
        buttonText.setText(title);
    }
}
