/*
 * A confirmation dialog that shows a message with OK and cancel buttons inside an HHTAlertDialog.
 * Callers must call setMessage and setOnOkButtonClickListener before the dialog is created,
 * because buildContentView copies both values into the views once, when the dialog is built.
 */
package com.solrodor.hht5.shipment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;
import com.solrodor.hht5.view.BaseDialogFragment;

public class BlacklistDialogFragment extends BaseDialogFragment{
    public static final String BLACKLIST_DIALOG_TAG = "BlacklistDialog";
    /**
     * Starts empty so the message view still gets a non-null string when setMessage was never
     * called.
     */
    private String message = "";
    private View.OnClickListener okButtOnClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedBundleState) {
        HHTAlertDialog dialog = new HHTAlertDialog(getActivity());
        View contentView = buildContentView();
        dialog.setContentView(contentView);
        return dialog;
    }

    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.shipment_blacklist_dialog, null);
        TextView messageView = (TextView) contentView.findViewById(R.id.dialog_message);
        messageView.setText(message);
        // The OK button only runs the caller's listener and does not dismiss the dialog here; if
        // no listener was set, the button does nothing.
        contentView.findViewById(R.id.ok_button).setOnClickListener(okButtOnClickListener);
        contentView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just closes the dialog without notifying the caller.
                dismiss();
            }
        });
        return contentView;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnOkButtonClickListener(View.OnClickListener okButtOnClickedListener){
        this.okButtOnClickListener = okButtOnClickedListener;
    }
}
