/*
 * Collects one invoice's data (bill numbers, customer name, freight and box charges) and shows the
 * invoice code, current number and remaining count from the logged-in account's invoice segment.
 * It prints the invoice through an InvoicePrinter. onCreate binds the views, attaches listeners,
 * then loads intent extras and the segment. getPrintValidatorList supplies the checks for the
 * inherited print flow, and starPrint prints the header and opens a confirm dialog. Confirming
 * prints the body, advances the segment, queues a valid record for upload and finishes with
 * RESULT_OK. Cancelling prints a cancellation and queues an invalid record, except under
 * NEW_ONE_BLACK_FLAG, where it only closes the dialog.
 */
package com.solrodor.hht5.invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.domain.InvoiceSegment;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadInvoiceRecordTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.calculator.HHT5Calculator;
import com.solrodor.hht5.view.TextWatcherAdapter;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class InvoicePrintActivity extends PrintActivity {
    protected static final int REQUEST_BILL_NUMBER_CODE = 1;
    public static final int REQUEST_CUSTOMER_NAME = 2;
    public static final int REQUEST_CALCULATOR_RESULT = 3;
    /**
     * Fragment tag under which the confirm dialog is shown.
     */
    private static final String INVOICE_FORMAT_DIALOG_TAG = "invoice_format_dialog_tag";
    private static final int TWO_DECIMAL = 2;
    /**
     * Used both as the threshold above which a bill count suffix is added and as the bill count
     * stored on each record.
     */
    private static final int ONE_MASTER_BILL_COUNT = 1;
    /**
     * Suffix added after the count in the printed bill number, as in "A-3P".
     */
    private static final String BILL_PRINT_END_FLAG = "P";
    private static final String BILL_SEPARATOR = "-";

    protected View billNumberContainer;
    protected EditText billNumberEditText;
    /**
     * Only read in initData: when true, the customer name field does not take the initial focus.
     */
    protected boolean isFocused;
    /**
     * Starts as the intent's "billNumberList" and is replaced by a one-entry list holding the
     * typed value once the bill number check passes.
     */
    protected ArrayList<String> billNumbers;

    private EditText freightChargeEditText;
    private View freightChargeView;
    private EditText customerNameEditText;
    private TextView totalChargeTextView;
    private EditText boxChargeEditView;
    private View boxChargeView;
    private View customerNameView;
    private View calculatorView;
    private View downLoadInvoiceButton;
    private TextView invoiceCodeEditText;
    private TextView invoiceNumberEditText;
    private StyledButton printButton;
    private RuntimeDatabaseHelper databaseHelper;
    private View customerNameContainer;
    private InvoiceValidator invoiceValidator;
    private InvoiceFormatDialog invoiceFormatDialog;
    private InvoiceSegment invoiceSegment;
    /**
     * The charges mirror their input fields so that the validators and records read numbers
     * instead of parsing text; totalCharge is only set by updateTotalChargeText.
     */
    private float freightCharge = 0f;
    private float boxCharge = 0f;
    private float totalCharge;
    private TextView invoiceTicketText;
    protected View billNumberStubView;
    /**
     * True from starPrint until the dialog is confirmed or cancelled, so a second print request
     * cannot open another dialog meanwhile.
     */
    private boolean isBegin = false;
    /**
     * Integer.MIN_VALUE until the customer screen returns an index; it is sent back to that screen
     * on the next launch.
     */
    private int customerCheckedIndex = Integer.MIN_VALUE;

    public InvoicePrintActivity() {
        // The inherited printer field holds this InvoicePrinter, which cancelPrint relies on when
        // it casts.
        super(new InvoicePrinter(), R.layout.invoice_print);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached and data is filled in, since both
        // steps dereference the view fields.
        initUi();
        initListener();
        initData();
    }

    private InvoicesLoadTask createInvoiceLoadTask() {
        // Each click of the download button builds a new task; on success the segment is reloaded
        // from the database and redisplayed.
        InvoicesLoadTask invoicesLoadTask = new InvoicesLoadTask(this, new HHT5Dialog(this), true);
        invoicesLoadTask.setOnLoadSuccessListener(new InvoicesLoadTask.OnLoadSuccessListener() {
            @Override
            public void onLoadCallback(int invoiceCount) {
                displayInvoiceSegmentData();
            }
        });
        return invoicesLoadTask;
    }

    private void initUi() {
        ViewStub headerStub = (ViewStub) findViewById(R.id.header_stub);
        headerStub.setLayoutResource(R.layout.invoice_type_view);
        headerStub.inflate();
        invoiceCodeEditText = (TextView) findViewById(R.id.invoice_code);
        invoiceNumberEditText = (TextView) findViewById(R.id.invoice_number);
        freightChargeEditText = (EditText) findViewById(R.id.freight_charge);
        freightChargeView = findViewById(R.id.freight_charge_view);
        customerNameEditText = (EditText) findViewById(R.id.customer_name);
        customerNameContainer = findViewById(R.id.customer_name_container);
        totalChargeTextView = (TextView) findViewById(R.id.total_charge);
        invoiceTicketText = (TextView) findViewById(R.id.invoice_ticket);
        boxChargeEditView = (EditText) findViewById(R.id.box_charge);
        boxChargeView = findViewById(R.id.box_charge_container);
        printButton = (StyledButton)findViewById(R.id.print_button);
        customerNameView = findViewById(R.id.customer_name_view);
        calculatorView = findViewById(R.id.calculator);
        downLoadInvoiceButton = findViewById(R.id.download_invoices);
        initBillNumberViewStub();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent backIntent) {
        // A null result intent means the started screen returned nothing, so no field is touched.
        if(backIntent == null) return;
        if(requestCode == REQUEST_CUSTOMER_NAME) {
            // Kept so the customer screen can show the same selection when it is opened again.
            customerCheckedIndex = backIntent.getIntExtra("customer_checked_index", Integer.MIN_VALUE);
            String companyName = backIntent.getStringExtra("customerName");
            customerNameEditText.setText(companyName);
        } else if (requestCode == REQUEST_CALCULATOR_RESULT) {
            String calculatorResult = backIntent.getStringExtra("calculator_result");
            freightChargeEditText.setText(calculatorResult);
            // Moves the cursor after the inserted result so typing continues at the end.
            freightChargeEditText.setSelection(calculatorResult.length());
            freightChargeEditText.requestFocus();
        } else {
            // Any other request code is left to subclasses through this hook, which does nothing
            // here.
            tryRefreshUIOtherRequest(requestCode, backIntent);
        }
    }

    protected void tryRefreshUIOtherRequest(int requestCode, Intent backIntent) {
    }

    /**
     * Requires a non-empty list; with ["A","B","C"] it returns "A-3", and with ["A"] just "A".
     */
    protected String getDisplayBillNumbers() {
        return billNumbers.size() > ONE_MASTER_BILL_COUNT ? (billNumbers.get(0) + BILL_SEPARATOR + billNumbers.size()) : billNumbers.get(0);
    }

    private void initData() {
        Intent intent = getIntent();
        String customerName = intent.getStringExtra("customerName");
        // A missing extra gives 0, which is shown as an empty field rather than "0.0", so the
        // freight check will require input.
        freightCharge = intent.getFloatExtra("freightCharge", 0f);
        this.billNumbers = intent.getStringArrayListExtra("billNumberList");
        displayInvoiceSegmentData();
        tryRefreshBillNumberView();
        // An empty or missing name falls back to the company string resource.
        customerNameEditText.setText(TextUtils.isEmpty(customerName) ? getString(R.string.company) : customerName);
        if (!isFocused) {
            customerNameEditText.requestFocus();
        }
        freightChargeEditText.setText(freightCharge == 0f ? "" : String.valueOf(freightCharge));
        printButton.setText(getString(R.string.print));
        // Both fields get the empty-field background handling from TextWatcherHelper.
        TextWatcherHelper.changeBackgroundColorWhenEmpty(customerNameEditText, customerNameContainer);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(freightChargeEditText, freightChargeView);
    }

    protected void tryRefreshBillNumberView() {
        billNumberEditText.setText(getDisplayBillNumbers());
    }

    private void displayInvoiceSegmentData() {
        // Reloads the segment and rebuilds the validator around it, so range and availability
        // checks always use the segment now shown.
        databaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        invoiceSegment = getInvoiceSegment();
        invoiceValidator = new InvoiceValidator(getApplicationContext(), invoiceSegment);
        refreshInvoice(invoiceSegment.getCurrentInvoiceNumber());
    }

    private void refreshInvoice(String currentInvoiceNumber) {
        invoiceCodeEditText.setText(invoiceSegment.getCompanyCode());
        invoiceNumberEditText.setText(currentInvoiceNumber);
        invoiceTicketText.setText(String.valueOf(invoiceSegment.getAvailableInvoiceCount()));
        // Few remaining invoices are shown in the warning colour.
        invoiceTicketText.setTextColor(invoiceSegment.getAvailableInvoiceCount() < Constants.INVOICE_THRESHOLD_VALUE ?
                getResources().getColor(R.color.less_invoice_text_color) : getResources().getColor(R.color.translucent_color));
    }

    /**
     * initBillNumberView is overridable, so a subclass can bind other bill number views before the
     * container is made visible.
     */
    private void initBillNumberViewStub() {
        initBillNumberView();
        billNumberContainer.setVisibility(View.VISIBLE);
    }

    protected void initBillNumberView() {
        billNumberContainer = findViewById(R.id.un_editable_bill_container);
        billNumberEditText = (EditText) findViewById(R.id.bill_number_text_view);
    }

    private void initListener() {
        // Two-decimal normalizer on the freight field; every value it reports becomes
        // freightCharge and updates the total.
        new DecimalNormalizer(freightChargeEditText, TWO_DECIMAL) {
            @Override
            protected void onValueChanged(float afterModifyValue) {
                freightCharge = afterModifyValue;
                updateTotalChargeText();
            }
        };

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryStartPrint();
            }
        });

        boxChargeEditView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text or text that does not parse as a float counts as 0, so the total
                    // stays computable while the user types.
                    boxCharge = s.toString().isEmpty() ? 0f : Float.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    boxCharge = 0f;
                }
                updateTotalChargeText();
            }
        });

        calculatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(InvoicePrintActivity.this, HHT5Calculator.class), REQUEST_CALCULATOR_RESULT);
            }
        });

        customerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoicePrintActivity.this, CustomerManagementActivity.class);
                intent.putExtra("customer_checked_index", customerCheckedIndex);
                startActivityForResult(intent, REQUEST_CUSTOMER_NAME);
            }
        });

        downLoadInvoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInvoiceLoadTask().execute();
            }
        });
    }

    private PrintValidator getInvoiceAllChargeValidator() {
        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                // Passes the three numeric charges to the validator, so the total must be current
                // when printing starts.
                return !invoiceValidator.checkValidInputValue(boxCharge, freightCharge, totalCharge);
            }
        };
    }

    private PrintValidator getInvoiceValidator() {
        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                return !invoiceValidator.checkAvailableInvoice();
            }
        };
    }

    private PrintValidator getFreightChargeValidator() {
        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                // Checks the raw field text, not freightCharge, so a freight value counts as given
                // only when the field is not empty.
                return TextUtils.isEmpty(freightChargeEditText.getText());
            }

            @Override
            public void handleError() {
                freightChargeEditText.requestFocus();
                freightChargeView.setBackgroundResource(R.color.input_required);
            }
        };
    }

    private PrintValidator getCustomerNameValidator() {
        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                return TextUtils.isEmpty(customerNameEditText.getText());
            }

            @Override
            public void handleError() {
                customerNameEditText.requestFocus();
                customerNameContainer.setBackgroundResource(R.color.input_required);
            }
        };
    }

    private PrintValidator getBillNumberValidator() {
        return new PrintValidator() {
            @Override
            public boolean isIllegal() {
                // Subclasses can skip this check by returning false from shouldCheckBillNumber;
                // otherwise empty or unverifiable text fails.
                return shouldCheckBillNumber() && billNumberIllegal();
            }

            private boolean billNumberIllegal() {
                return TextUtils.isEmpty(billNumberEditText.getText()) || !BillNumberHelper.verifyBillNumber(billNumberEditText.getText().toString());
            }

            @Override
            public void handleError() {
                // Highlights the bill number area and explains the error in a long toast.
                billNumberContainer.requestFocus();
                billNumberContainer.setBackgroundResource(R.color.input_required);
                Toast.makeText(getApplicationContext(), R.string.bill_number_input_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleSuccess() {
                // On success the typed number replaces the incoming list, so the printed bill
                // number no longer carries a "-nP" count suffix.
                resetBillNumber();
            }
        };
    }

    protected boolean shouldCheckBillNumber() {
        return true;
    }
    protected void resetBillNumber() {
        this.billNumbers = new ArrayList<String>();
        billNumbers.add(billNumberEditText.getText().toString());
    }

    @Override
    protected List<PrintValidator> getPrintValidatorList() {
        List<PrintValidator> printValidatorList = new ArrayList<>();
        printValidatorList.add(getBillNumberValidator());
        printValidatorList.add(getCustomerNameValidator());
        printValidatorList.add(getFreightChargeValidator());
        printValidatorList.add(getInvoiceValidator());
        printValidatorList.add(getInvoiceAllChargeValidator());
        return printValidatorList;
    }

    @Override
    protected synchronized void starPrint() {
        if(!isBegin) {
            isBegin = true;
            printer.printHeader();
            showConfirmDialogForPrint();
        }
    }

    private void showConfirmDialogForPrint() {
        // The content is built once and shared by the confirm and cancel handlers, so both act on
        // the same snapshot of the form.
        final InvoiceContent invoiceContent = createPrintContent();
        initInvoiceFormatDialog(invoiceContent);
        invoiceFormatDialog.show(getSupportFragmentManager(), INVOICE_FORMAT_DIALOG_TAG);
    }

    private void initInvoiceFormatDialog(final InvoiceContent invoiceContent) {
        invoiceFormatDialog = new InvoiceFormatDialog() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog, for example with the back key, takes the same path as the
                // negative button.
                super.onCancel(dialog);
                printCancel(invoiceContent);
            }
        };
        invoiceFormatDialog.setCancelable(true);
        invoiceFormatDialog.setInvoiceContent(invoiceContent);
        // The invoice number cannot be edited in the dialog when the selected type is
        // NEW_ONE_BLACK_FLAG.
        invoiceFormatDialog.setInvoiceNumberEditable(getCurrentInvoiceType() != InvoiceType.NEW_ONE_BLACK_FLAG);
        invoiceFormatDialog.setPositiveButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String currentInvoiceNumber = invoiceFormatDialog.getInvoiceNumber();
                // A number outside the segment range is ignored and the dialog stays open.
                if(invoiceValidator.checkInRange(currentInvoiceNumber)) {
                    invoiceContent.setInvoiceNumber(currentInvoiceNumber);
                    // A failed write leaves the dialog open and the number unused, so the user
                    // can retry or cancel.
                    if (!printBody(invoiceContent)) {
                        return;
                    }
                    // The segment and upload record change only after the body has printed.
                    updateInvoiceSegmentAndInvoiceForUploadWithIsValid(currentInvoiceNumber, true);
                    // Cleared before finishing so the guard does not block another print if the
                    // activity is reused.
                    isBegin = false;
                    completePrint();
                }
            }
        });
        invoiceFormatDialog.setNegativeButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                printCancel(invoiceContent);
            }
        });
    }

    private void printCancel(InvoiceContent invoiceContent) {
        // Under NEW_ONE_BLACK_FLAG nothing is printed, recorded or advanced on cancel.
        if (getCurrentInvoiceType() != InvoiceType.NEW_ONE_BLACK_FLAG) {
            String currentInvoiceNumber = invoiceFormatDialog.getInvoiceNumber();
            // An empty number or one the segment does not accept falls back to the segment's
            // current number, so the cancelled record always names a usable number.
            if(TextUtils.isEmpty(currentInvoiceNumber) || !invoiceSegment.isAvailableInvoiceNumber(currentInvoiceNumber)) {
                currentInvoiceNumber = invoiceSegment.getCurrentInvoiceNumber();
            }
            cancelPrint(invoiceContent);
            // The cancelled number still advances the segment and is queued with isValid false.
            updateInvoiceSegmentAndInvoiceForUploadWithIsValid(currentInvoiceNumber, false);
            // Redraws the code, number and remaining count because the segment's last value has
            // just changed.
            refreshInvoice(invoiceSegment.getCurrentInvoiceNumber());
        }
        invoiceFormatDialog.dismiss();
        // Cleared on every cancel path so a later print can begin.
        isBegin = false;
    }

    private InvoiceContent createPrintContent() {
        InvoiceContent invoiceContent = new InvoiceContent();
        // Uses the list form (for example "A-3P"), not the bill number field text.
        invoiceContent.setBillNumber(constructBillNumber());
        invoiceContent.setAccountId(Configuration.getLogInSessionAccountID());
        invoiceContent.setInvoiceCode(invoiceCodeEditText.getText().toString());
        // Starts with the displayed current number; the confirm handler replaces it with the
        // number from the dialog.
        invoiceContent.setInvoiceNumber(invoiceNumberEditText.getText().toString());
        invoiceContent.setCustomerName(customerNameEditText.getText().toString());
        invoiceContent.setInvoiceTime(DateTime.now());
        invoiceContent.setTotalCharge(totalCharge);
        return invoiceContent;
    }

    /**
     * Advances the segment first, then stores and queues the upload record.
     */
    private void updateInvoiceSegmentAndInvoiceForUploadWithIsValid(String currentInvoiceNumber, boolean isValid) {
        updateLastOfInvoiceSegment(currentInvoiceNumber);
        saveInvoiceRecordForUpload(currentInvoiceNumber, isValid);
    }

    private void completePrint() {
        Intent intent = new Intent();
        intent.putExtra("is_printed_invoice", true);
        setResult(Activity.RESULT_OK, intent);
        // The dialog is dismissed after finish because finish does not close an open dialog
        // fragment itself.
        finish();
        invoiceFormatDialog.dismiss();
    }

    private void cancelPrint(InvoiceContent invoiceContent) {
        ((InvoicePrinter) printer).invalidInvoice(invoiceContent);
    }

    private InvoiceType getCurrentInvoiceType() {
        return Configuration.getSelectedInvoiceType();
    }

    private void updateLastOfInvoiceSegment(String currentInvoiceNumber) {
        // Parsed as an int, so "00001234" is stored as 1234, and text that is not a number throws
        // NumberFormatException.
        invoiceSegment.setLast(Integer.parseInt(currentInvoiceNumber));
        databaseHelper.updateInvoiceSegment(invoiceSegment);
    }

    private void saveInvoiceRecordForUpload(String invoiceNumber, boolean isValid) {
        InvoiceRecord invoiceRecord = getInvoiceRecord(invoiceNumber, isValid);
        ArrayList<InvoiceRecord> invoiceRecords = new ArrayList<InvoiceRecord>();
        constructInvoiceRecords(invoiceRecord, invoiceRecords);
        // The record list is written to the history database before the upload task is queued, so
        // the task can find it.
        HistoryDatabaseHelper.historyDatabaseHelper().insertInvoiceRecords(invoiceRecords);
        BackgroundTaskService.submitTask(UploadInvoiceRecordTask.class);
    }

    /**
     * Hook for subclasses; here it yields one record with a bill count of 1.
     */
    protected void constructInvoiceRecords(InvoiceRecord invoiceRecord, ArrayList<InvoiceRecord> invoiceRecords) {
        invoiceRecord.setBillCount(ONE_MASTER_BILL_COUNT);
        invoiceRecords.add(invoiceRecord);
    }

    private void updateTotalChargeText() {
        // For example, a box charge of 2.5 and a freight of 10 give 12.5, shown as "12.50".
        totalCharge = boxCharge + freightCharge;
        DecimalFormat format = new DecimalFormat("0.00");
        totalChargeTextView.setText(format.format(totalCharge));
    }

    /**
     * With ["A","B","C"] the result is "A-3P"; with one entry it is just that entry.
     */
    private String constructBillNumber() {
        String billNumberDescription = billNumbers.get(0);
        if(billNumbers != null && billNumbers.size() > ONE_MASTER_BILL_COUNT) {
            billNumberDescription +=BILL_SEPARATOR + billNumbers.size() + BILL_PRINT_END_FLAG;
        }
        return billNumberDescription;
    }

    private InvoiceRecord getInvoiceRecord(String invoiceNumber, boolean isValid) {
        // Reads the bill number field rather than constructBillNumber, and stores freight as typed
        // while box charge and total go through String.valueOf, so 2.5f becomes "2.5".
        String billNumber = billNumberEditText.getText().toString();
        String invoiceCode = invoiceCodeEditText.getText().toString();
        String customerName = customerNameEditText.getText().toString();
        String freightCharge = freightChargeEditText.getText().toString();
        String employeeId = Configuration.getLogInSessionAccountID();
        String workTime = Clock.getYMdHmsOfDate(DateTime.now());
        String zoneCode = Configuration.getLoginSessionOriginCode();

        return new InvoiceRecord(billNumber, invoiceNumber, invoiceCode, customerName, String.valueOf(boxCharge), freightCharge, String.valueOf(totalCharge), employeeId, workTime, isValid, zoneCode, false);
    }

    private InvoiceSegment getInvoiceSegment() {
        // Loads the segment stored for the logged-in account ID.
        return databaseHelper.loadInvoiceSegmentByEmployeeId(Configuration.getLogInSessionAccountID());
    }
}
