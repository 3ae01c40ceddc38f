package com.solrodor.hht5.component.dialog.confirm;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;

/**
 * The app's message dialog: a title, a message or a running loading animation in the message's
 * place, and a positive and a negative button. Both buttons show until displayWithStyle picks
 * them, and a button that is given no listener closes the dialog.
 */
public class HHT5Dialog extends HHTAlertDialog {

    private TextView titleView;
    private TextView messageView;
    private ImageView animationView;
    private Button positiveButton;
    private Button negativeButton;
    private View.OnClickListener dismissListener;

    public HHT5Dialog(Context context) {
        super(context);
        setContentView(R.layout.confirm_dialog_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        animationView = (ImageView) findViewById(R.id.image_view);
        positiveButton = (Button) findViewById(R.id.positive_button);
        negativeButton = (Button) findViewById(R.id.negative_button);

        dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveButton.setOnClickListener(dismissListener);
        negativeButton.setOnClickListener(dismissListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The message takes the place of a running animation and stops it.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        Drawable animation = animationView.getDrawable();
        if (animation instanceof AnimationDrawable) {
            ((AnimationDrawable) animation).stop();
        }
        animationView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike an AlertDialog button, the listener must dismiss the dialog itself if it should close.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener == null ? dismissListener : listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener == null ? dismissListener : listener);
    }

    public void displayWithStyle(DisplayStyle displayStyle) {
        positiveButton.setVisibility(displayStyle == DisplayStyle.NEGATIVE ? View.GONE : View.VISIBLE);
        negativeButton.setVisibility(displayStyle == DisplayStyle.POSITIVE ? View.GONE : View.VISIBLE);
    }

    public void withDefaultAnimation() {
        withCustomAnimation(R.anim.query_loading_animation);
    }

    /**
     * The resource must be an animation list. It replaces the message and starts at once.
     */
    public void withCustomAnimation(int animationResId) {
        animationView.setImageResource(animationResId);
        startAnimation();
    }

    /**
     * Shows the chosen animation, or the default one when none was chosen, in the message's place
     * and runs it.
     */
    public void startAnimation() {
        if (animationView.getDrawable() == null) {
            animationView.setImageResource(R.anim.query_loading_animation);
        }
        messageView.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) animationView.getDrawable()).start();
    }

    public enum DisplayStyle {
        POSITIVE_AND_NEGATIVE,
        POSITIVE,
        NEGATIVE
    }
}
