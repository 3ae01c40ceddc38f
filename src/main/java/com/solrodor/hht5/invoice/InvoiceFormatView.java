/*
 * A self-inflating invoice form that shows the invoice code, number, time, customer name, bill
 * number and total charge in figures and in words, with cancel and print buttons. setPrintContent
 * copies the display strings from an InvoiceContent into the fields. The owner attaches the button
 * listeners and decides whether the invoice number field can be edited.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class InvoiceFormatView extends LinearLayout {

    private TextView invoiceCodeTextView;
    private EditText invoiceNumberTextView;
    private TextView invoiceTimeTextView;
    private TextView invoiceCustomerNameTextView;
    private TextView billNumberTextView;
    private TextView totalChargeTextView;
    private TextView chargeUpperTextView;
    private Button cancelButton;
    private Button printButton;

    public InvoiceFormatView(Context context) {
        super(context);
        initUi();
    }

    public InvoiceFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Called by both constructors, so the fields are ready however the view is built.
     */
    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and can
        // be found directly with findViewById.
        layoutInflater.inflate(R.layout.invoice_format_view, this, true);

        TextView titleTextView = (TextView) findViewById(R.id.invoice_format_title);
        invoiceCodeTextView = (TextView) findViewById(R.id.invoice_code);
        invoiceNumberTextView = (EditText) findViewById(R.id.invoice_number);
        invoiceTimeTextView = (TextView) findViewById(R.id.invoice_time);
        invoiceCustomerNameTextView = (TextView) findViewById(R.id.customer_name);
        billNumberTextView = (TextView) findViewById(R.id.bill_number);
        totalChargeTextView = (TextView) findViewById(R.id.total_charge);
        chargeUpperTextView = (TextView) findViewById(R.id.total_charge_uppercase);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        printButton = (Button) findViewById(R.id.print_button);

        // Underlines the title. setFlags replaces the paint's whole flag set with the underline
        // flag.
        titleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Copies values once; later changes to the content object are not reflected unless this is
     * called again.
     */
    public void setPrintContent(InvoiceContent printContext) {
        invoiceCodeTextView.setText(printContext.getInvoiceCode());
        // Placed in an EditText, so the user can change it when editing is enabled.
        invoiceNumberTextView.setText(printContext.getInvoiceNumber());
        invoiceTimeTextView.setText(printContext.getInvoiceTimeString());
        invoiceCustomerNameTextView.setText(printContext.getCustomerName());
        billNumberTextView.setText(printContext.getBillNumber());
        totalChargeTextView.setText(printContext.getTotalChargeString());
        // The total appears twice: once with two decimals and once in written form.
        chargeUpperTextView.setText(printContext.getBigAmtOfCharge());
    }

    /**
     * The dialog passes its stored listener, which may be null; in that case the button gets no
     * click handler.
     */
    public void setCancelListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void setPrintListener(View.OnClickListener clickListener) {
        printButton.setOnClickListener(clickListener);
    }

    /**
     * When disabled, the number stays visible but cannot be changed.
     */
    public void setInvoiceNumberEditable(boolean invoiceNumberEditable){
        invoiceNumberTextView.setEnabled(invoiceNumberEditable);
    }
}
