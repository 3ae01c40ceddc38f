/*
 * A RelativeLayout that inflates a one-label layout into itself, takes the label text from the
 * android:text XML attribute and switches between a grey background with black text and a red
 * background with red text through updateUi. Its children cannot take focus, so the whole layout
 * acts as one button.
 */
package com.solrodor.hht5.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class MessageButton extends RelativeLayout {

    private TextView messageView;

    public MessageButton(Context context) {
        super(context);
        // The code-only constructor never calls applyAttributes, so no label text is applied here.
        initUi();
    }

    public MessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initUi must run before applyAttributes, which writes into messageView.
        initUi();
        applyAttributes(attrs);
    }

    public MessageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MessageButton);

        CharSequence title = typedArray.getString(R.styleable.MessageButton_android_text);

        messageView.setText(title);
        // The typed array is released after its one string is read and must not be used after
        // this.
        typedArray.recycle();

    }

    private void initUi() {
        setBackgroundResource(R.drawable.ic_grey_background);

        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.message_button, this, true);

        messageView = (TextView) view.findViewById(R.id.message_info);

        // Blocking descendant focus keeps focus and presses on this layout rather than on the
        // inner label.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }


    public void updateUi(boolean hasValue) {

        // true gives the red background and red text; false restores the grey and black pair that
        // initUi starts with.
        setBackgroundResource(hasValue ? R.drawable.ic_red_background : R.drawable.ic_grey_background);

        messageView.setTextColor(getResources().getColor(hasValue ? R.color.red : R.color.black));
    }
}
