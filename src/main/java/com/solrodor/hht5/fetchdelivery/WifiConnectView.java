/*
 * A compound view that inflates wifi_connect_view into itself. It shows a status line, an animated
 * Wi-Fi image and a cancel button that turns Wi-Fi off through WifiUtil and dismisses the dialog
 * set by setDialogInterface. The host must call setDialogInterface before the button can be
 * pressed.
 */
package com.solrodor.hht5.fetchdelivery;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.WifiUtil;

public class WifiConnectView extends LinearLayout {

    private Button cancelButton;

    private TextView connectInfoText;

    private DialogInterface dialogInterface;

    private ImageView wifiImageView;

    private AnimationDrawable animationDrawable;

    public WifiConnectView(Context context) {
        super(context);
        this.initUi();
    }

    public WifiConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true puts the layout's children directly inside this
        // LinearLayout.
        inflater.inflate(R.layout.wifi_connect_view, this, true);
        cancelButton = (Button) this.findViewById(R.id.cancel_button);
        connectInfoText = (TextView) this.findViewById(R.id.connect_info);
        wifiImageView = (ImageView) this.findViewById(R.id.wifi_image_view);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiUtil.getInstance(getContext()).close();
                // Relies on setDialogInterface having been called earlier.
                dialogInterface.dismiss();
            }
        });
        // The cast requires the image's drawable in the layout to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) wifiImageView.getDrawable();
        // Starts at once, so the image is moving before the first status update arrives.
        animationDrawable.start();
    }

    public void updateConnectInfo(String info) {
        connectInfoText.setText(info);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public void startAnimation() {
        // Calls start only when the animation is not already running, so repeated state broadcasts
        // leave a running animation alone.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void stopAnimation() {
        animationDrawable.stop();
        // After stopping, selects frame 0 so the image rests on its first frame instead of
        // whichever frame was showing.
        animationDrawable.selectDrawable(0);
    }
}
