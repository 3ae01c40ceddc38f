/*
 * Invoice preview dialog. The caller supplies the content, the cancel and print listeners and the
 * editable flag before showing it. When the dialog is built, these are pushed into the embedded
 * format view. Afterwards getInvoiceNumber reads the invoice number as the user may have edited
 * it, which only works once the dialog has been created.
 */
package com.solrodor.hht5.invoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solrodor.hht5.R;
import com.solrodor.hht5.fetchdelivery.HHTAlertDialog;
import com.solrodor.hht5.view.BaseDialogFragment;

public class InvoiceFormatDialog extends BaseDialogFragment {

    private InvoiceFormatView formatView;
    private InvoiceContent invoiceContent;
    private View.OnClickListener cancelButtonClickListener;
    private View.OnClickListener positiveButtonClickListener;
    /**
     * A reference is kept so the edited number can be read back after the user types it.
     */
    private EditText invoiceEditTextView;
    /**
     * Defaults to false, which leaves the invoice number field disabled.
     */
    private boolean invoiceNumberEditable;

    public void setInvoiceContent(InvoiceContent invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HHTAlertDialog dialog = new HHTAlertDialog(getActivity());
        dialog.setContentView(buildContentView());
        // Runs after buildContentView, which is where formatView is assigned.
        formatView.setPrintContent(invoiceContent);
        formatView.setCancelListener(cancelButtonClickListener);
        formatView.setPrintListener(positiveButtonClickListener);
        formatView.setInvoiceNumberEditable(invoiceNumberEditable);
        return dialog;
    }


    private View buildContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.invoice_format_dialog, null);
        formatView = (InvoiceFormatView) contentView.findViewById(R.id.invoice_format_view);
        // This is the same EditText that InvoiceFormatView fills with the invoice number, found by
        // the same id.
        invoiceEditTextView = (EditText) formatView.findViewById(R.id.invoice_number);
        return contentView;
    }

    /**
     * Stored only until onCreateDialog, so it must be set before the dialog is shown.
     */
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        this.cancelButtonClickListener = listener;
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
    }

    public String getInvoiceNumber() {
        // Reads the live field text, so it returns any edits the user has made.
        return invoiceEditTextView.getText().toString();
    }

    public void setInvoiceNumberEditable(boolean invoiceNumberEditable) {
        this.invoiceNumberEditable = invoiceNumberEditable;
    }
}
