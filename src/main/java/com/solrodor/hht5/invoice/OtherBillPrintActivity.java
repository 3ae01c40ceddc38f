/*
 * Prints invoices for bills chosen on the other-waybill scan screen, which can return several bill
 * numbers at once. Each print attempt first shows a validating dialog and asks the server which of
 * the current bills cannot be printed. If none are listed, it connects or prints through the base
 * class; otherwise it offers to drop them, and the user must start printing again. In
 * multiple-bill mode the text field is locked, and the parent's bill check and reset are skipped.
 * Printing then produces one cloned invoice record per bill.
 */
package com.solrodor.hht5.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.google.common.base.Joiner;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.delivery.OtherWaybillScanActivity;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherBillPrintActivity extends InvoicePrintActivity {

    /**
     * Set from the scan result; it controls whether the field is editable, whether the parent
     * resets the bill number and whether the parent checks it.
     */
    private boolean isMultipleBillFlag;
    private HHT5Dialog loadAlertDialog;
    private RemoteValidateTask remoteValidateTask;

    @Override
    protected void tryRefreshUIOtherRequest(int requestCode, Intent data) {
        if (requestCode == REQUEST_BILL_NUMBER_CODE) {
            billNumbers = data.getStringArrayListExtra("billNumber");
            // An empty result leaves the field, flag and background as they were.
            if (!billNumbers.isEmpty()) {
                isMultipleBillFlag = data.getBooleanExtra("multipleBillChecked", false);
                billNumberEditText.setText(getDisplayBillNumbers());
                // In multiple-bill mode the field shows several numbers and is disabled; a single
                // bill stays editable.
                billNumberEditText.setEnabled(isMultipleBillFlag ? false : true);
                billNumberContainer.setBackgroundResource(R.color.task_list_transparent);
            }
        }
    }

    @Override
    protected void initBillNumberView() {
        billNumberEditText = (EditText) findViewById(R.id.bill_number_edit_view);
        billNumberContainer = findViewById(R.id.editable_bill_container);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(billNumberEditText, billNumberContainer);
        billNumberContainer.setVisibility(View.VISIBLE);
        billNumberStubView = findViewById(R.id.bill_number_view);
        billNumberEditText.requestFocus();
        isFocused = true;
        setBillNumberViewListener(billNumberStubView);
    }

    private void setBillNumberViewListener(View billNumberView) {
        billNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), OtherWaybillScanActivity.class);
                // The current list and mode are sent back to the scan screen so it starts from
                // what was already collected.
                intent.putExtra("billNumber", billNumbers);
                intent.putExtra("otherBillFlag", "1");
                intent.putExtra("multipleBillChecked", isMultipleBillFlag);
                startActivityForResult(intent, REQUEST_BILL_NUMBER_CODE);
            }
        });
    }

    @Override
    protected void resetBillNumber() {
        // In multiple-bill mode the parent's reset is skipped, so the scanned list and its display
        // are kept.
        if (!isMultipleBillFlag) {
            super.resetBillNumber();
        }
    }

    @Override
    protected void tryConnectPrinter() {
        // The dialog is created and shown before the task starts, because the task's onPostExecute
        // and the dialog's buttons work on loadAlertDialog; connecting is deferred to that
        // callback.
        showDialogIfValidateRemote();
        printInvoiceAfterRemoteValidate();
    }

    @Override
    protected void tryRefreshBillNumberView() {

    }

    private void printInvoiceAfterRemoteValidate() {
        // A fresh task each time, since an AsyncTask runs only once; the field keeps the latest
        // one so cancel and onDestroy reach it.
        remoteValidateTask = new RemoteValidateTask();
        remoteValidateTask.execute();
    }

    @Override
    public void onDestroy() {
        if (remoteValidateTask != null) {
            // cancel(false) does not interrupt the request, but once cancelled the task calls
            // onCancelled instead of onPostExecute, so no dialog or printer work follows after
            // destroy.
            remoteValidateTask.cancel(false);
        }
        if (loadAlertDialog != null) {
            loadAlertDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldCheckBillNumber() {
        // Multiple-bill mode skips the parent's bill-number check.
        return !isMultipleBillFlag;
    }



    class RemoteValidateTask extends AsyncTask<Void, Void, HttpResponseResult> {

        @Override
        protected HttpResponseResult doInBackground(Void... voids) {
            // Sends the whole current list in one request.
            return new ProxyServer().getUnprintableBillNumbers(billNumbers);
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {

            // Only FAILED counts as a failure; any other result type is parsed as a list of bill
            // numbers.
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                showFailureAlertDialog();
            } else {
                final List<String> unprintableBillNumbers = getUnprintableBillNumbers(httpResponseResult);
                // An empty list means every bill is printable: the validating dialog closes and
                // connectPrinter connects or prints.
                if (unprintableBillNumbers.isEmpty()) {
                    loadAlertDialog.cancel();
                    connectPrinter();
                } else {
                    // The same dialog is turned into a confirmation listing the rejected bills;
                    // nothing is printed on this path.
                    confirmMessageWithDialog(unprintableBillNumbers);
                    super.onPostExecute(httpResponseResult);
                }
            }

        }

        private List<String> getUnprintableBillNumbers(HttpResponseResult responseResult) {
            // Expects a JSON array of bill-number strings.
            return JsonConverter.convertObjectListFromJson(responseResult.getResponseResult(), new TypeToken<List<String>>(){});
        }

    }

    private void showFailureAlertDialog() {
        // The dialog is reused: its positive button cancels, and its negative button starts a new
        // validation while the dialog stays open for the next result.
        loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        loadAlertDialog.setTitle(getString(R.string.tip));
        loadAlertDialog.setMessage(getString(R.string.bill_status_validate_failure));
        loadAlertDialog.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteValidateTask.cancel(false);
                loadAlertDialog.cancel();
            }
        });
        loadAlertDialog.setNegativeButton(getString(R.string.validate_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printInvoiceAfterRemoteValidate();
            }
        });
    }

    private void confirmMessageWithDialog(final List<String> unprintableBillNumbers) {
        loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        loadAlertDialog.setTitle(R.string.tip);
        // A header line followed by each rejected bill number on its own line.
        loadAlertDialog.setMessage(getString(R.string.to_be_removed_bills) + "\r\n" + Joiner.on("\r\n").join(unprintableBillNumbers.iterator()));
        loadAlertDialog.setPositiveButton(getString(R.string.login_reset_account_confirm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops every rejected number from the list, then shows the first remaining bill,
                // or an empty field if none are left; the user must start printing again.
                billNumbers.removeAll(unprintableBillNumbers);
                billNumberEditText.setText(billNumbers.isEmpty() ? "" : billNumbers.get(0));
                loadAlertDialog.cancel();
            }
        });
        loadAlertDialog.setNegativeButton(getString(R.string.login_reset_account_confirm_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlertDialog.cancel();
            }
        });
    }

    @Override
    protected void constructInvoiceRecords(InvoiceRecord invoiceRecord, ArrayList<InvoiceRecord> invoiceRecords) {
        // One record per bill, each carrying the total bill count; for example, three bills give
        // three records with count 3. The passed record serves only as the template and is not
        // added.
        for (String bill : billNumbers) {
            InvoiceRecord clonedInvoiceRecord = invoiceRecord.clone();
            clonedInvoiceRecord.setBillNumber(bill);
            clonedInvoiceRecord.setBillCount(billNumbers.size());
            invoiceRecords.add(clonedInvoiceRecord);
        }
    }

    private void showDialogIfValidateRemote() {
        // A new dialog for each print attempt, replacing the reference used by the task and the
        // failure and confirmation dialogs.
        loadAlertDialog = new HHT5Dialog(this);
        loadAlertDialog.setTitle(getString(R.string.validating_bill_print_status));
        loadAlertDialog.withDefaultAnimation();
        loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
        loadAlertDialog.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the task stops its onPostExecute, so closing this dialog does not
                // lead to a later print.
                if (remoteValidateTask != null) {
                    remoteValidateTask.cancel(false);
                }
                loadAlertDialog.cancel();
            }
        });
        loadAlertDialog.show();
    }

}
