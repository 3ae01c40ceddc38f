/*
 * Inflates a reset-failure panel with retry and close buttons. Close dismisses the dialog given
 * through setDialogInterface, which must be set before close is tapped. Retry does nothing until a
 * listener is supplied from outside.
 */
package com.solrodor.hht5.login;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;

public class ResetAccountFailureView extends LinearLayout {

    private DialogInterface dialogInterface;
    private View retryButton;
    private View closeButton;

    public ResetAccountFailureView(Context context) {
        super(context);
        initUi();
    }

    public ResetAccountFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(R.layout.reset_account_failure, this, true);

        retryButton = containerView.findViewById(R.id.retry_button);
        closeButton = containerView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.dismiss();
            }
        });
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    /**
     * Attaches the listener straight to the button, so each call replaces the previous one and
     * null removes it.
     */
    public void setRetryListener(OnClickListener retryListener) {
        retryButton.setOnClickListener(retryListener);
    }
}
