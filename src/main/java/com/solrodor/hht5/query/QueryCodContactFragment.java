/*
 * Looks up the COD contact for a waybill number that is typed in, submitted with the Enter key, or
 * returned from a scan screen. BillNumberHelper checks the number first: an invalid one clears the
 * fields and shows a toast. A valid one shows the loading dialog and starts a background task that
 * queries the proxy server with the logged-in account ID. The result either fills the company,
 * address, contact and phone fields or clears them and shows a toast. Only one task is kept at a
 * time, and cancelling the dialog cancels it.
 */
package com.solrodor.hht5.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.delivery.BillNumberEditText;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.CodContact;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class QueryCodContactFragment extends QueryBaseFragment {
    private BillNumberEditText headerInput;
    private ImageView enter;
    private TextView company;
    private TextView address;
    private TextView contact;
    private TextView phone;
    /**
     * Starts as EMPTY and is replaced by each successful response; refreshView reads from it.
     */
    private CodContact codContact = CodContact.EMPTY;
    /**
     * Taken from the inflated view in onCreateView and used for toasts and strings, including in
     * the task's onPostExecute.
     */
    private Context context;

    /**
     * The latest query task, or null; abort cancels it and clears this field.
     */
    private CodContactQueryTask task;
    private View scanView;
    /**
     * Request code used when starting the scan screen; onActivityResult here does not check it.
     */
    public static final int REQUEST_CODE_SCAN_BILL_NUMBER = 1;

    @Override
    protected View getNotHideKeyBoardView() {
        return headerInput;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.query_cod_contact_view, container, false);
        context = view.getContext();
        initUi(view);
        initListener();
        return view;
    }

    private void initUi(View view) {
        enter = (ImageView) view.findViewById(R.id.submit_view);
        headerInput = (BillNumberEditText) view.findViewById(R.id.cod_query_header_input);
        company = (TextView) view.findViewById(R.id.cod_query_company_input);
        address = (TextView) view.findViewById(R.id.cod_query_address_input);
        phone = (TextView) view.findViewById(R.id.cod_query_phone_input);
        contact = (TextView) view.findViewById(R.id.cod_query_contact_input);
        scanView = view.findViewById(R.id.scan_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled. The scanned number fills the input, the cursor
        // moves to its end, and the submit button is clicked, which runs the same query as typing
        // the number.
        if (Activity.RESULT_OK == resultCode) {
            String billNumber = data.getStringExtra("billNumber");
            headerInput.setText(billNumber);
            headerInput.setSelection(billNumber.length());
            enter.performClick();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initListener() {
        headerInput.setEnterKeyClickListener(new BillNumberEditText.OnEnterKeyListener() {
            @Override
            public void onEnterKeyPressed() {
                tryCODQuery();
            }
        });
        headerInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The submit and scan buttons swap: non-blank text shows submit and hides scan,
                // and blank text does the reverse.
                enter.setVisibility(StringUtil.isBlank(s.toString()) ? View.GONE : View.VISIBLE);
                scanView.setVisibility(!StringUtil.isBlank(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryCODQuery();
            }
        });

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), QuerySingleScanActivity.class), REQUEST_CODE_SCAN_BILL_NUMBER);
            }
        });
    }

    private void tryCODQuery() {
        String waybillNumber = headerInput.getText().toString();
        if (isIllegalInput(waybillNumber)) {
            resetView();
            Toast.makeText(context, context.getString(R.string.invalid_bill_number_tip), Toast.LENGTH_LONG).show();
        } else {
            runCodQueryBackground(waybillNumber);
        }
    }

    /**
     * Negates the bill number check, so true means the number failed verification.
     */
    private boolean isIllegalInput(String waybillNumber) {
        return !BillNumberHelper.verifyBillNumber(waybillNumber);
    }

    private void runCodQueryBackground(String waybillNumber) {
        final QueryBaseFragment.CancelListener clickListener = new QueryBaseFragment.CancelListener() {
            @Override
            public void onCancel() {
                abort();
            }
        };

        // The dialog is shown and any earlier task cancelled before the new task starts, so only
        // the newest task reaches onPostExecute.
        showLoadingDialog(clickListener);
        abort();
        task = new CodContactQueryTask();
        task.execute(waybillNumber);
    }

    private void abort() {
        if (task != null) {
            // With cancel(true) the worker thread may be interrupted, and a cancelled AsyncTask
            // calls onCancelled instead of onPostExecute.
            task.cancel(true);
            task = null;
        }
    }

    private void resetView() {
        company.setText("");
        address.setText("");
        contact.setText("");
        phone.setText("");
    }

    private void refreshView() {
        company.setText(codContact.getCompany());
        address.setText(codContact.getAddress());
        contact.setText(codContact.getContact());
        phone.setText(codContact.getPhone());
    }

    private class CodContactQueryTask extends AsyncTask<String, Void, HttpResponseResult> {
        @Override
        protected HttpResponseResult doInBackground(String... params) {
            String waybillNumber = params[0];
            // The logged-in account ID is sent with every query.
            final String employeeId = Configuration.getLogInSessionAccountID();
            ProxyServer proxyServer = new ProxyServer();
            return  proxyServer.queryCODContact(waybillNumber, employeeId);
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {
            // The loading dialog is dismissed before the result is examined, whatever the outcome.
            hiddenLoadingDialog();
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                resetView();
                Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_LONG).show();
            } else {
                // The JSON body is parsed into a CodContact; if it reports isEmpty, the fields are
                // cleared and a toast is shown instead of a refresh.
                codContact = (CodContact)JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(),
                        TypeToken.get(CodContact.class));
                if (codContact.isEmpty()) {
                    resetView();
                    Toast.makeText(context, context.getString(R.string.no_specify_bill_routes), Toast.LENGTH_LONG).show();
                } else {
                    refreshView();
                }
            }
        }
    }
}
