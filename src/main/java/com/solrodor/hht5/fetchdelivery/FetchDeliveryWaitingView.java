/*
 * Waiting panel shown while deliveries are fetched. It inflates its layout into itself, starts the
 * loading_indicator animation on the spinner image, and focuses the cancel button. The dialog
 * fragment hides it once the fetch finishes, whether it succeeds or fails.
 */
package com.solrodor.hht5.fetchdelivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;

public class FetchDeliveryWaitingView extends LinearLayout {

    private ImageView spinner;

    public FetchDeliveryWaitingView(Context context) {
        super(context);
        initUi();
    }

    public FetchDeliveryWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fetch_delivery_waiting, this, true);
        spinner = (ImageView) findViewById(R.id.waiting_spinner);
        Animation blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_indicator);
        // The animation starts at construction, so it is already running when the dialog first
        // appears.
        spinner.startAnimation(blinkAnimation);

        View cancelButton = findViewById(R.id.cancel_button);
        // Focusing the cancel button lets a key press act on it without touch while the fetch is
        // running.
        cancelButton.requestFocus();
    }

}
