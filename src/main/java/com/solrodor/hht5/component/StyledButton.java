/*
 * Button wrapper whose look is one of two selector backgrounds from ButtonStyles, chosen by the
 * style attribute or by setStyle. Taps on the inner Button are passed to the outer view's
 * performClick, so click listeners set on the StyledButton itself fire. Enabled state is mirrored
 * on both views.
 */
package com.solrodor.hht5.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solrodor.hht5.R;

public class StyledButton extends RelativeLayout {

    private Button buttonBackground;

    /**
     * The default only sets this field; the background drawable changes only when setStyle runs.
     */
    private ButtonStyles style = ButtonStyles.Positive;

    private boolean isButtonEnable = true;

    public StyledButton(Context context) {
        super(context);
        initUi();
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        applyAttributes(attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        applyAttributes(attrs);
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.solrodor.hht5.R.layout.styled_button, this, true);

        buttonBackground = (Button) findViewById(R.id.button_background);
        buttonBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performClick();
            }
        });
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.StyledButton);

        // Reads the standard android:text attribute declared in the StyledButton styleable and
        // puts it on the inner Button.
        final String buttonText = types.getString(R.styleable.StyledButton_android_text);
        buttonBackground.setText(buttonText);


        final String styleStr = types.getString(R.styleable.StyledButton_style);
        if (styleStr != null) {
            // valueOf needs the exact constant name, Positive or Negative; any other string throws
            // IllegalArgumentException.
            setStyle(ButtonStyles.valueOf(styleStr));
        }

        types.recycle();
    }

    public void setText(CharSequence text) {
        buttonBackground.setText(text);
    }

    public CharSequence getText() {
        return buttonBackground.getText();
    }

    public void setStyle(ButtonStyles style) {
        this.style = style;
        buttonBackground.setBackgroundResource(this.style.backgroundResource);
    }

    @Override
    public boolean isEnabled() {
        // Returns the stored flag, which setEnabled keeps equal to the state given to super and to
        // the inner Button.
        return isButtonEnable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isButtonEnable = enabled;
        buttonBackground.setEnabled(enabled);
    }

    public enum ButtonStyles {

        /**
         * Each constant holds the drawable resource that setStyle applies as the background.
         */
        Positive(R.drawable.positive_button_selector),
        Negative(R.drawable.negative_button_selector);

        public int backgroundResource;

        ButtonStyles(int style) {
            this.backgroundResource = style;
        }
    }
}
