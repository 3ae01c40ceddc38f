/*
 * Collects a bill number, customer phone and customer name for a heavy-cargo transfer, checks them
 * in that order, and submits them on a background task while a cancellable progress dialog is
 * shown. The bill number can also be filled in by opening a scan screen for a result. Enter moves
 * focus from bill number to phone to name, and Enter on the name field presses the submit button.
 * A FAILED response keeps the user here with a network-error toast; any other response opens the
 * main tab screen and closes this one.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.TransferHeavyCargo;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.MainTabActivity;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

public class TransferHeavyCargoActivity extends HHT5BaseActivity {
    /**
     * Passed to startActivityForResult and matched in onActivityResult to recognise the scan
     * screen's reply.
     */
    public static final int REQUEST_CODE_SCAN_BILL_NUMBER = 1;
    private EditText billNumberText;
    private EditText customerNameText;
    private EditText customerPhoneText;
    private View billNumberView;
    private View customerPhoneView;
    private View customerNameView;
    private HHT5Dialog progressDialog;
    /**
     * Latest submission, kept so the dialog's cancel button can cancel it; it stays null until the
     * first accepted submit.
     */
    private TransferHeavyCargoTask transferHeavyCargoTask;
    private View successButton;

    public TransferHeavyCargoActivity() {
        super(R.layout.transfer_heavy_cargo_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi must run before initListener, because initListener attaches listeners to the
        // views that initUi looks up; swapping them would use null fields.
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
        billNumberText.requestFocus();
    }

    private void initListener() {
        TextWatcherHelper.changeBackgroundColorWhenEmpty(billNumberText, billNumberView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(customerNameText, customerNameView);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(customerPhoneText, customerPhoneView);
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is set up and shown before the task starts. The cancel button reads
                // the task field only when clicked, and by then doExecute has set it.
                if (!isInvalidInput()) {
                    prepareLoadingDialog();
                    progressDialog.show();
                    doExecute();
                }
            }
        });

        // One listener serves all three fields and picks the next step from the source view. Enter
        // on the name field goes through the button's click handler, so the same validation runs
        // as for a tap.
        OnEnterKeyListener enterKeyAdapter = new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                if (view == customerPhoneText) {
                    customerNameText.requestFocus();
                } else if (view == customerNameText) {
                    successButton.performClick();
                } else if (view == billNumberText) {
                    customerPhoneText.requestFocus();
                }
                return true;
            }
        };

        billNumberText.setOnKeyListener(enterKeyAdapter);
        customerPhoneText.setOnKeyListener(enterKeyAdapter);
        customerNameText.setOnKeyListener(enterKeyAdapter);

        View scanBillNumber = findViewById(R.id.scan_bill_number);
        scanBillNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan screen returns its value under the "billNumber" extra, which
                // onActivityResult reads.
                Intent intent = new Intent(getApplicationContext(), TransferHeavyCargoScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN_BILL_NUMBER);
            }
        });
    }

    private void prepareLoadingDialog() {
        progressDialog.setTitle(getString(R.string.dealing));
        progressDialog.withDefaultAnimation();
        progressDialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
        progressDialog.startAnimation();
        // Cancel closes the dialog and cancels the AsyncTask with interruption. A cancelled
        // AsyncTask does not call onPostExecute, so no toast or navigation follows.
        progressDialog.setNegativeButton(getString(R.string.invoice_segment_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.cancel();
                        transferHeavyCargoTask.cancel(true);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan that does not return RESULT_OK leaves the field unchanged. After a scan, focus
        // moves to the phone field, the next stop in the Enter order.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_BILL_NUMBER) {
            String billNumber = data.getStringExtra("billNumber");
            billNumberText.setText(billNumber);
            customerPhoneText.requestFocus();
        }
    }

    private void doExecute() {
        // Field texts are sent as typed, with no trimming, after isInvalidInput has accepted them.
        TransferHeavyCargo transferHeavyCargo = new TransferHeavyCargo(billNumberText.getText().toString(),
                customerPhoneText.getText().toString(),
                customerNameText.getText().toString()
        );
        transferHeavyCargoTask = new TransferHeavyCargoTask(progressDialog);
        transferHeavyCargoTask.execute(transferHeavyCargo);
    }

    /**
     * Returns true when the input must be rejected. Checks run in the order bill number, phone,
     * name and stop at the first failure, which gets focus, the required background colour and a
     * toast, so each click shows one message. Phone and name only need to be non-empty, so a
     * single space passes.
     */
    private boolean isInvalidInput() {
        boolean invalid = true;

        boolean billNumberValidate = BillNumberHelper.verifyBillNumber(billNumberText.getText().toString());
        if (!billNumberValidate) {
            billNumberText.requestFocus();
            billNumberView.setBackgroundResource(R.color.input_required);
            Toast.makeText(getApplicationContext(), R.string.bill_number_input_error, Toast.LENGTH_SHORT).show();
        } else {
            String customerPhone = customerPhoneText.getText().toString();
            if (Strings.isNullOrEmpty(customerPhone)) {
                customerPhoneText.requestFocus();
                customerPhoneView.setBackgroundResource(R.color.input_required);
                Toast.makeText(getApplicationContext(), R.string.customer_phone_can_not_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                String customerName = customerNameText.getText().toString();
                if (Strings.isNullOrEmpty(customerName)) {
                    customerNameText.requestFocus();
                    customerNameView.setBackgroundResource(R.color.input_required);
                    Toast.makeText(getApplicationContext(), R.string.customer_name_can_not_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    invalid = false;
                }
            }
        }

        return invalid;
    }

    private void initUi() {
        progressDialog = new HHT5Dialog(this);
        billNumberText = (EditText) findViewById(R.id.bill_number);
        customerNameText = (EditText) findViewById(R.id.customer_name);
        customerPhoneText = (EditText) findViewById(R.id.customer_phone);
        successButton = findViewById(R.id.success_button);
        billNumberView = findViewById(R.id.bill_number_view);
        customerPhoneView = findViewById(R.id.customer_phone_view);
        customerNameView = findViewById(R.id.customer_name_view);
        setActivityTitle(getString(R.string.task_transfer_heavy_cargo_text));
    }

    private class TransferHeavyCargoTask extends AsyncTask<TransferHeavyCargo, Void, HttpResponseResult> {
        private final HHT5Dialog progressDialog;

        private TransferHeavyCargoTask(HHT5Dialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected HttpResponseResult doInBackground(TransferHeavyCargo... transferHeavyCargos) {
            // Runs off the UI thread with a new ProxyServer per request; only the first argument
            // is sent.
            ProxyServer proxyServer = new ProxyServer();
            return proxyServer.transferHeavyCargo(transferHeavyCargos[0]);
        }

        @Override
        protected void onPostExecute(HttpResponseResult responseResult) {
            super.onPostExecute(responseResult);
            // On FAILED the fields keep their values so the user can retry. On success the
            // activity finishes after starting the main tab screen, so Back does not return to
            // this form.
            if (responseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        R.string.net_error_tip, Toast.LENGTH_LONG)
                        .show();
            } else {
                progressDialog.dismiss();
                TransferHeavyCargoActivity.this.startActivity(new Intent(getApplicationContext(), MainTabActivity.class));
                TransferHeavyCargoActivity.this.finish();
            }
        }
    }
}
