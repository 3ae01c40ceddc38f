/*
 * Downloads the invoice segment for the logged-in employee and zone on a worker thread, stores it
 * in place of that employee's earlier segments, and then turns one shared dialog into a success or
 * failure notice. onPreExecute sets the dialog to a loading state, doInBackground fetches, parses
 * and saves, and onPostExecute rewrites the same dialog with the result. Retry builds a fresh task
 * that reuses the dialog and success listener. The listener receives the invoice count only when
 * the user acknowledges the success dialog.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.InvoiceSegment;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.JsonConverter;

import java.util.Arrays;

public class InvoicesLoadTask extends AsyncTask<String, Void, Model>{

    private HHT5Dialog loadAlertDialog;
    private Context context;
    private String employeeId;
    private String zoneCode;
    /**
     * When false, onPreExecute restyles the dialog without calling show; the retry path passes
     * false because the dialog is already open.
     */
    private boolean shouldShow;
    private ProxyServer proxyServer;
    private OnLoadSuccessListener onLoadSuccessListener;

    public InvoicesLoadTask(Context context, HHT5Dialog loadAlertDialog, boolean shouldShowTipDialog) {
        this.context = context;
        this.loadAlertDialog = loadAlertDialog;
        shouldShow = shouldShowTipDialog;
        proxyServer = new ProxyServer();
        // Read once at construction, so the request and the saved segment use the session as it
        // was when the task was created.
        employeeId = Configuration.getLogInSessionAccountID();
        zoneCode = Configuration.getLoginSessionOriginCode();
    }

    @Override
    protected void onPreExecute() {
        prepareLoadingDialog();
        if (shouldShow) {
            loadAlertDialog.show();
        }
    }

    @Override
    protected Model doInBackground(String... strings) {
        HttpResponseResult responseResult = proxyServer.loadInvoice(employeeId, zoneCode);
        // An empty JSON object counts as a failure, but it is flagged separately so the failure
        // dialog says no invoice is available rather than suggesting a reload.
        boolean isEmptyResult = responseResult.getResponseResult().equals("{}");

        final Model model = new Model();

        if (connectSuccess(responseResult) && !isEmptyResult) {
            model.state = State.SUCCESS;

            InvoiceSegment invoiceSegment = getInvoiceSegment(responseResult);
            // Employee and zone are stamped from this task, not taken from the response;
            // InvoiceValidator later compares this zone with the login zone.
            invoiceSegment.setEmployeeId(employeeId);
            invoiceSegment.setZoneCode(zoneCode);
            model.invoiceCount = invoiceSegment.getAvailableInvoiceCount();

            // Saving happens here on the worker thread, so the segment is stored before the user
            // sees the success message.
            saveInvoiceSegment(invoiceSegment);

        } else {
            model.state = State.FAIL;
        }
        // Set on both paths but read only by showFailed to pick its message.
        model.isEmptyResult = isEmptyResult;
        return model;
    }

    private void saveInvoiceSegment(InvoiceSegment invoiceSegment) {
        RuntimeDatabaseHelper runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        // Delete before insert, so this employee's earlier segments are replaced by the new one
        // rather than accumulated.
        runtimeDatabaseHelper.deleteSegmentInvoiceByEmployeeId(employeeId);
        runtimeDatabaseHelper.insertInvoiceSegment(Arrays.asList(invoiceSegment));
    }

    @Override
    protected void onPostExecute(final Model model) {
        if (model.state == State.SUCCESS) {
            showSuccess(model);
        } else {
            showFailed(model);
        }
    }

    private void showFailed(final Model model) {
        loadAlertDialog.setTitle(context.getString(R.string.invoice_segment_load_failed));
        loadAlertDialog.setMessage(model.isEmptyResult ? context.getString(R.string.no_invoice_available) : context.getString(R.string.invoice_segment_reload_tips));
        // Cancel just closes the dialog; the positive button starts a new download.
        loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        loadAlertDialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlertDialog.cancel();
            }
        });
        loadAlertDialog.setPositiveButton(context.getResources().getString(R.string.login_reset_account_failure_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadInvoices();
            }
        });
    }

    private void showSuccess(final Model model) {
        loadAlertDialog.setTitle(context.getString(R.string.invoice_segment_load_success));

        String messagePartOne = context.getString(R.string.invoice_segment_load_success_tip_one);

        // Example: if part one is 10 characters long and the count is 125, the text is part one +
        // "125" + part two, and the span below colors characters 10 to 12.
        String messageToBeDisplayed = messagePartOne + model.invoiceCount + context.getString(R.string.invoice_segment_load_success_tip_two);
        SpannableString displayInvoiceCount = new SpannableString(messageToBeDisplayed);
        // The span covers only the count's digits; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncolored.
        displayInvoiceCount.setSpan(new ForegroundColorSpan(Color.parseColor("#99BA2B")), messagePartOne.length(),
                messagePartOne.length() + String.valueOf(model.invoiceCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        loadAlertDialog.setMessage(displayInvoiceCount);
        loadAlertDialog.setPositiveButton(context.getString(R.string.I_known), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and fires on acknowledgement, not when loading
                // finishes.
                if(onLoadSuccessListener != null){
                    onLoadSuccessListener.onLoadCallback(model.invoiceCount);
                }
                loadAlertDialog.cancel();
            }
        });
    }

    private void downloadInvoices() {
        // An AsyncTask instance can execute only once, so a retry needs a new task; false skips a
        // second show of the open dialog.
        InvoicesLoadTask invoicesLoadTask = new InvoicesLoadTask(context, loadAlertDialog, false);
        invoicesLoadTask.setOnLoadSuccessListener(onLoadSuccessListener);
        invoicesLoadTask.execute();
    }

    private boolean connectSuccess(HttpResponseResult httpResponseResult) {
        return httpResponseResult.getResultType().equals(ResponseResult.ResponseResultType.SUCCEEDED);
    }

    private InvoiceSegment getInvoiceSegment(HttpResponseResult httpResponseResult) {
        // The response body is parsed as a single InvoiceSegment object.
        return (InvoiceSegment) JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), TypeToken.get(InvoiceSegment.class));
    }

    private void prepareLoadingDialog() {
        loadAlertDialog.setTitle(context.getString(R.string.invoice_segment_loading));
        loadAlertDialog.withDefaultAnimation();
        loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
        loadAlertDialog.startAnimation();
        // This button closes only the dialog; the task keeps running, and its saving step and
        // onPostExecute still happen.
        loadAlertDialog.setPositiveButton(context.getString(R.string.invoice_segment_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlertDialog.cancel();
            }
        });
    }


    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }

    /**
     * Receives the number of available invoices in the segment just saved.
     */
    public interface OnLoadSuccessListener {
        void onLoadCallback(int invoiceCount);
    }
}
