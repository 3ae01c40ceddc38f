/*
 * Inflates a spinner that lists every InvoiceType, preselects the type stored in Configuration and
 * writes each new choice back to Configuration. init runs its steps in order because initData and
 * initListener both use the spinner that initUi finds only after the layout is inflated.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Configuration;

import java.util.Arrays;

public class QueryTaxReceiptView extends LinearLayout {
    private InvoiceType currentInvoiceType;
    private Spinner taxReceipt;
    private final Context context;

    public QueryTaxReceiptView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QueryTaxReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        initUi();
        initData();
        initListener();
    }


    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.query_tax_receipt_view, this);
        taxReceipt = (Spinner) findViewById(R.id.tax_receipt);
    }

    private void initData() {
        currentInvoiceType = Configuration.getSelectedInvoiceType();
        taxReceipt.setAdapter(new ArrayAdapter(context, R.layout.tax_receipt_dialog_view, R.id
                .query_tax_receipt_text, InvoiceType.values()));
        // Arrays.binarySearch needs a sorted array. values() is in ordinal order, which is the
        // natural order of an enum, so the index found is the stored type's ordinal.
        taxReceipt.setSelection(Arrays.binarySearch(InvoiceType.values(), currentInvoiceType));
    }

    private void initListener() {
        taxReceipt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same values() array that the adapter was built from, so it
                // maps straight back to the chosen type. The type is saved at once, so other
                // readers of Configuration see it.
                currentInvoiceType = InvoiceType.values()[position];
                Configuration.setSelectedInvoiceType(currentInvoiceType);
                ((TextView) view).setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
