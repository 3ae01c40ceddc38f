/*
 * Collects a store code and a list of bill numbers for convenience-store delivery. It then saves
 * one record per bill to the local database and queues a background upload. Bill numbers arrive in
 * three ways: typed and confirmed with Enter, from a hardware scanner broadcast while the bill
 * field has focus, or as a batch from the scan screen. All of them pass duplicate checks.
 * billNumbers and inputTypeMap hold the collected numbers and how each was entered, and the
 * adapter mirrors them for display. The scanner receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.solrodor.hht5.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.shipment.ConvenienceStoreScanActivity;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvenienceDeliveryExchangeActivity extends HHT5BaseActivity {

    /**
     * These request codes tell apart, in onActivityResult, results from the bill scan screen and
     * from the store code scan screen.
     */
    public static final int REQUEST_CODE_SCAN_BILL_NUMBER = 1;
    private static final int REQUEST_CONVENIENCE_STORE_NUMBER = 2;
    private List<String> billNumbers = new ArrayList<>();
    /**
     * Maps each bill number to its source code, such as Waybill.WAYBILL_SOURCE_MANUAL or
     * WAYBILL_SOURCE_SCAN, which is later written into each saved record.
     */
    private Map<String, Integer> inputTypeMap = new HashMap<>();
    private EditText billNumberView;
    private EditText storeCodeView;
    private BillNumberListAdapter adapter;
    private ListView billNumberListView;
    private TextView billNumberCountTextView;
    private View billNumberContainer;
    private View storeCodeContainer;

    public ConvenienceDeliveryExchangeActivity() {
        super(R.layout.convenience_delivery_exchange);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is first passed to KeyboardHelper along with both input fields, then
        // dispatched as normal.
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, storeCodeView, billNumberView);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        // Focus starts on the store code, and pressing Enter there moves it to the bill number
        // field.
        storeCodeView.requestFocus();
        registerScannerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(scannerReceiver);
        super.onDestroy();
    }

    private void initUi() {
        setActivityTitle(R.string.convenience_delivery_exchange_title);
        storeCodeContainer = findViewById(R.id.store_code_container);
        billNumberContainer = findViewById(R.id.bill_number_container);
        billNumberCountTextView = (TextView) findViewById(R.id.bill_number_count_label);

        storeCodeView = (EditText) findViewById(R.id.store_code);
        TextWatcherHelper.changeParentBackgroundColorWhenEmpty(storeCodeView);
        storeCodeView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                KeyboardHelper.hideKeyboard(getApplicationContext(), view);
                billNumberView.requestFocus();
                return true;
            }
        });
        View title = findViewById(R.id.title);
        // Tapping the title opens the store scanner; its store_code result is handled in
        // onActivityResult.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ConvenienceStoreScanActivity.class);
                startActivityForResult(intent, REQUEST_CONVENIENCE_STORE_NUMBER);
            }
        });

        initBillNumberView();

        adapter = new BillNumberListAdapter(getApplicationContext());
        billNumberListView = (ListView) findViewById(R.id.bill_number_list_view);
        billNumberListView.setAdapter(adapter);

        StyledButton completeButton = (StyledButton) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }


    private void initBillNumberView() {
        View scanBillNumber = findViewById(R.id.scan_bill_number);
        scanBillNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryExchangeScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN_BILL_NUMBER);
            }
        });

        billNumberView = (EditText) findViewById(R.id.bill_number);
        TextWatcherHelper.changeParentBackgroundColorOnEmpty(billNumberView);
        billNumberView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                KeyboardHelper.hideKeyboard(getApplicationContext(), view);
                // Enter submits the typed text as a manually entered bill.
                storeBillNumber(getBillNumberText(), Waybill.WAYBILL_SOURCE_MANUAL);
                return true;
            }
        });
    }

    private void storeBillNumber(String text, int inputType) {
        // Blank input is ignored silently, which lets onFinish call this with an empty field.
        if (StringUtil.isBlank(text)) {
            return;
        }
        // An invalid number stays in the field, which is refocused and highlighted so it can be
        // corrected.
        if (!BillNumberHelper.verifyBillNumber(text)) {
            billNumberView.requestFocus();
            billNumberContainer.setBackgroundResource(R.color.input_required);
            Toast.makeText(getApplicationContext(), R.string.invalid_bill_number_tip, Toast.LENGTH_SHORT).show();
        } else {
            // A child waybill only triggers a warning; it is still accepted.
            if (BillNumberHelper.isChildWaybill(text)) {
                Toast.makeText(getApplicationContext(), R.string.child_waybill_must_be_dispatch_with_master, Toast.LENGTH_LONG).show();
            }

            // The field is cleared for any valid entry, but a number already collected is not
            // added again, so its first input type is kept.
            billNumberView.setText("");
            if (!billNumbers.contains(text)) {
                this.inputTypeMap.put(text, inputType);
                billNumbers.add(text);
                refreshUi(Arrays.asList(text));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; the bill scan screen sets RESULT_OK only with
        // a non-empty list, so its data is present here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_BILL_NUMBER) {
                List<String> billNumberList = data.getStringArrayListExtra("billNumberList");
                List<String> hasExistList = new ArrayList<>();
                boolean childWaybillWarned = false;
                for (String billNumber : billNumberList) {
                    // Numbers already collected are set aside and removed below, and the child
                    // waybill warning appears at most once per batch.
                    if (billNumbers.contains(billNumber)) {
                        hasExistList.add(billNumber);
                    } else if (!childWaybillWarned && BillNumberHelper.isChildWaybill(billNumber)) {
                        Toast.makeText(getApplicationContext(), R.string.child_waybill_must_be_dispatch_with_master, Toast.LENGTH_LONG).show();
                        childWaybillWarned = true;
                    }
                }
                billNumberList.removeAll(hasExistList);

                billNumbers.addAll(billNumberList);
                // Input types for the whole batch are merged in, keyed by bill number.
                this.inputTypeMap.putAll((Map<String, Integer>) data.getSerializableExtra("inputTypes"));
                refreshUi(billNumberList);
            } else if (requestCode == REQUEST_CONVENIENCE_STORE_NUMBER) {
                String billNumber = data.getStringExtra("store_code");
                storeCodeView.setText(billNumber);
            }
        }
    }

    private void refreshUi(List<String> billNumberList) {
        adapter.addBillNumbers(billNumberList);
        // The count label shows the adapter's total, not just the size of this batch.
        billNumberCountTextView.setText(String.valueOf(adapter.getCount()));
    }

    private void onFinish() {
        // Finishing needs a store code first; without one, the store field is highlighted and
        // nothing is saved.
        if (StringUtil.isBlank(getStoreCodeText())) {
            storeCodeView.requestFocus();
            storeCodeContainer.setBackgroundResource(R.color.input_required);
        } else {
            // A number still typed in the field but not yet confirmed with Enter is added before
            // the list is checked, so it is not lost.
            storeBillNumber(getBillNumberText(), Waybill.WAYBILL_SOURCE_MANUAL);
            if (adapter.isEmpty()) {
                billNumberView.requestFocus();
                billNumberContainer.setBackgroundResource(R.color.input_required);
            } else {
                // Records are written to the database before the upload task is submitted, so the
                // task can load them.
                saveConvenienceDeliveries();
                BackgroundTaskService.submitTask(ConvenienceDeliveryExchangeAsyncTask.class);
                finish();
            }
        }
    }

    private void saveConvenienceDeliveries() {
        String employeeId = Configuration.getLogInSessionAccountID();
        String storeCode = getStoreCodeText();
        String zoneCode = Configuration.getLoginSessionOriginCode();
        String deviceNumber = DeviceUtil.getDeviceId(getApplicationContext());
        // One timestamp and one set of session, device and store values are shared by every record
        // in the batch.
        String workTime = Clock.getYMdHmsOfDate(Clock.now());
        String jmStr = "HHT5";
        List<ConvenienceDelivery> convenienceDeliveries = new ArrayList<>();
        for (String billNumber : billNumbers) {
            billNumber = StringUtil.removeAllWhiteSpace(billNumber);
            // The input type is stored as text; String.valueOf turns the map's Integer into its
            // digits.
            String inputType = String.valueOf(inputTypeMap.get(billNumber));
            ConvenienceDelivery convenienceDelivery = new ConvenienceDelivery(billNumber, employeeId, storeCode, zoneCode,
                    inputType, deviceNumber, workTime, jmStr);
            convenienceDeliveries.add(convenienceDelivery);
        }
        RuntimeDatabaseHelper.runtimeDatabaseHelper().insertConvenienceDeliveries(convenienceDeliveries);
    }

    private String getBillNumberText() {
        return billNumberView.getText().toString().trim();
    }

    private String getStoreCodeText() {
        return storeCodeView.getText().toString().trim();
    }

    /**
     * Receives barcodes from the hardware scanner while the bill number field has focus
     */
    private BroadcastReceiver scannerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.server.scannerservice.broadcast".equals(action)) {
                // Scans that arrive while another field has focus are dropped.
                if (billNumberView.isFocused()) {
                    String barcodeStr = intent.getExtras().getString("scannerdata");
                    // Whitespace is stripped before the usual checks, and the entry is tagged as
                    // scanned.
                    barcodeStr = StringUtil.removeAllWhiteSpace(barcodeStr);
                    storeBillNumber(barcodeStr, Waybill.WAYBILL_SOURCE_SCAN);
                }
            }
        }

    };

    private void registerScannerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.scannerservice.broadcast");
        // Integer.MAX_VALUE gives this receiver the highest priority among receivers of ordered
        // broadcasts for this action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scannerReceiver, filter);
    }
}
