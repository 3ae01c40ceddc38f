/*
 * Failure panel of the fetch-delivery dialog. It inflates its layout into itself and wires the
 * close button to dismiss the dialog passed in through setDialogInterface. It then asks ViewUtil
 * for delayed focus on that button, so a key press can close the dialog.
 */
package com.solrodor.hht5.fetchdelivery;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.ViewUtil;

public class FetchDeliveryFailureView extends LinearLayout {

    private View closeButton;

    private DialogInterface dialogInterface;


    public FetchDeliveryFailureView(Context context) {
        super(context);
        initUi();
    }

    public FetchDeliveryFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.fetch_delivery_failure, this, true);
        closeButton = containerView.findViewById(R.id.close_button);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogInterface is set by the dialog fragment when it creates the dialog, before
                // this panel is made visible.
                dialogInterface.dismiss();
            }
        });

        ViewUtil.postDelayedFocus(closeButton);

    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }
}
