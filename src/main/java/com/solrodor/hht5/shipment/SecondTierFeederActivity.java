/*
 * Collects bill numbers from a hardware scanner broadcast or from manual entry, lists them
 * newest-first with a running count, and on finish writes one record per bill to the history
 * database and queues an upload task. Scanned and typed numbers both go through validateBillNumber
 * and then updateUi. A number already entered earlier the same day, tracked in a set persisted
 * through Configuration, needs confirmation first. The transfer code spinner is filled
 * asynchronously at startup, and picking a code reloads the transfer name spinner. Finish needs a
 * code, a name, a valid employee code and at least one bill.
 */
package com.solrodor.hht5.shipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5ConfirmDialog;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.domain.BillNumberWithTime;
import com.solrodor.hht5.domain.SecondTierFeederServiceInfo;
import com.solrodor.hht5.domain.TransferCodeWithEmployeeId;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadFeederServiceTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class SecondTierFeederActivity extends HHT5BaseActivity {

    private EditText inputBillNumberView;
    private ListView billNumberListView;


    private Spinner transferNameView;
    private Spinner transferCodeView;
    private TextView totalTextView;
    private EditText employeeCodeView;
    private View finishButton;

    /**
     * Backing list of transferCodeAdapter; after loading, its first entry is always the EMPTY
     * placeholder, so position 0 means no code chosen.
     */
    private List<TransferCodeWithEmployeeId> codeWithEmployeeIds;

    /**
     * Backing list of transferNameAdapter; it holds a single "" while no code is chosen, and the
     * finish check treats "" as a missing name.
     */
    private List<String> names;

    /**
     * Set true by every scan broadcast; the next Enter on the input then skips validation and
     * entry, only clearing and refocusing, and resets the flag to false.
     */
    private boolean isScanned;
    private BroadcastReceiver receiver;
    /**
     * Decides whether clearBillNumberInputViewAndFocus empties the input; it is true only after a
     * number was accepted, so rejected or blank text stays in place for correction.
     */
    private boolean shouldClear;
    private ArrayAdapter<TransferCodeWithEmployeeId> transferCodeAdapter;
    private ArrayAdapter<String> transferNameAdapter;
    private ArrayAdapter<BillNumberWithTime> billNumberAdapter;
    /**
     * Bill numbers accepted today across sessions, used to warn about repeats. The field
     * initializer reads Configuration when the activity object is constructed, before onCreate.
     * Every accepted entry, including confirmed repeats, is added here, and the set is written
     * back on finish or on day rollover.
     */
    private Set<String> todayInputBillNumbers = getSecondTransferBills();

    Set<String> getSecondTransferBills() {
        return Configuration.getSecondTransferBills();
    }

    /**
     * This session's entries; it is the adapter's backing list, and the same reference is handed
     * to the save task.
     */
    private List<BillNumberWithTime> billNumberWithTimeList = Lists.newArrayList();

    public SecondTierFeederActivity() {
        super(R.layout.second_tier_feeder_view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View[] getNotHideKeyBoardView() {
        return super.getNotHideKeyBoardView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUi must run first because initData and initListener dereference the views it looks
        // up; the scan receiver is registered last, once the UI can accept entries.
        super.onCreate(savedInstanceState);

        initUi();
        initData();
        initListener();

        registerScanBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Day rollover: if the stored first-save time is earlier than Clock.today(), for example
        // yesterday 18:00 against today's start, the repeat-check set is emptied, persisted and
        // stamped with now, so only today's numbers trigger the repeat warning.
        DateTime firstSecondTransferSaveTime = Configuration.getFirstSecondTransferSaveTime();
        if (firstSecondTransferSaveTime.getMillis() < Clock.today().getMillis()) {
            todayInputBillNumbers.clear();
            saveTodayInputBillNumbers();
            Configuration.setFirstSecondTransferSaveTime(Clock.now());

        }
    }

    private void registerScanBroadcast() {
        // The scanner delivers text in the "scannerdata" extra and whitespace is stripped. Blank
        // data is ignored. A rejected number leaves shouldClear false because validateBillNumber
        // already showed a tip.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String scanData = intent.getExtras().getString("scannerdata");
                final String billNumber = StringUtil.removeAllWhiteSpace(scanData);
                isScanned = true;
                if(StringUtil.isBlank(billNumber)){
                    shouldClear = false;
                }else if (validateBillNumber(billNumber)) {
                    shouldClear = false;
                } else {
                    shouldClear = true;
                    if (todayInputBillNumbers != null && todayInputBillNumbers.contains(billNumber)) {
                        showConfirmDialog(new OnClickCallBack() {
                            @Override
                            public void onClickCallback() {
                                updateUi(billNumber, Waybill.WAYBILL_SOURCE_SCAN);
                            }
                        }, getString(R.string.bill_number_exist_to_be_continue), null);
                    } else {
                        updateUi(billNumber, Waybill.WAYBILL_SOURCE_SCAN);
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.scannerservice.broadcast");
        // The maximum priority puts this receiver first when the broadcast is delivered as an
        // ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);
    }

    /**
     * The positive button runs the required callback before dismissing. The negative callback may
     * be null, in which case "no" only dismisses.
     */
    private void showConfirmDialog(final OnClickCallBack onClickCallBack, String message, final OnNegativeCallBack onNegativeCallBack) {
        final HHT5ConfirmDialog confirmDialog = new HHT5ConfirmDialog(this, false);
        confirmDialog.setTitle(getString(R.string.tip));
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCallBack.onClickCallback();
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNegativeCallBack != null)
                    onNegativeCallBack.onNegativeCallback();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * The result is inverted: true means the number was rejected, either because it failed the
     * BillNumberHelper format check or because it is already in this session's list, and in that
     * case a tip is shown and focus returns to the input. False means accepted. The duplicate test
     * uses contains with a BillNumberWithTime built from the number alone, so it depends on that
     * class's equals.
     */
    private boolean validateBillNumber(String billNumber) {
        if (!BillNumberHelper.verifyBillNumber(billNumber)) {
            showTip(R.string.illegal_bill_number);
            requestFocusOnInputView(inputBillNumberView);

        } else if (billNumberWithTimeList.contains(new BillNumberWithTime(billNumber))) {
            showTip(R.string.bill_number_exist);
            requestFocusOnInputView(inputBillNumberView);
        } else return false;
        return true;
    }

    /**
     * The count is parsed back from the text view and incremented, for example "3" becomes "4", so
     * the view's text must always hold an integer.
     */
    private void updateUi(String billNumber, int inputType) {
        refreshBillNumberListView(billNumber, inputType);
        totalTextView.setText(String.valueOf(Integer.parseInt(totalTextView.getText().toString()) + 1));
    }

    private void initData() {
        initBillNumberListView();
        initTransferCodeListView();
        initTransferNameListView();
        refreshTransferCodesSpinnerData();

        // The launching intent must carry a SecondTierFeederType under "second_tier_feeder_type";
        // its description becomes the screen title.
        SecondTierFeederType secondTierFeederType = (SecondTierFeederType) getIntent().getSerializableExtra("second_tier_feeder_type");
        setActivityTitle(secondTierFeederType.getDescription());
    }

    private void initTransferNameListView() {
        names = Lists.newArrayList();
        // Starts with a single blank name so the spinner shows nothing until a code is chosen.
        names.add("");
        transferNameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown_with_no_arrow,R.id.content, names);
        transferNameView.setAdapter(transferNameAdapter);
        transferNameAdapter.setDropDownViewResource(R.layout.spinner_item);
    }

    private void initTransferCodeListView() {
        codeWithEmployeeIds = Lists.newArrayList();
        transferCodeAdapter = new ArrayAdapter<TransferCodeWithEmployeeId>(this, R.layout.spinner_item_dropdown_with_no_arrow,R.id.content, codeWithEmployeeIds);
        transferCodeView.setAdapter(transferCodeAdapter);
        transferCodeAdapter.setDropDownViewResource(R.layout.spinner_item);
    }

    private void initBillNumberListView() {
        billNumberAdapter = new ArrayAdapter<BillNumberWithTime>(this, R.layout.simple_list_item_view, R.id.bill_number_view, billNumberWithTimeList);
        billNumberListView.setAdapter(billNumberAdapter);
    }

    /**
     * The transfer codes for the login session's origin code are read from the info database off
     * the main thread. onPostExecute then fills the spinner on the main thread and moves focus to
     * it.
     */
    private void refreshTransferCodesSpinnerData() {
        new AsyncTask<String, Void, List<TransferCodeWithEmployeeId>>() {


            @Override
            protected List<TransferCodeWithEmployeeId> doInBackground(String... params) {
                String currentSessionOriginCode = Configuration.getLoginSessionOriginCode();
                return InfoDatabaseHelper.infoDatabaseHelper().loadSecondTierFeederByLoginZoneCode(currentSessionOriginCode);
            }

            @Override
            protected void onPostExecute(List<TransferCodeWithEmployeeId> secondTransferCodes) {
                super.onPostExecute(secondTransferCodes);
                updateTransferCodesListView(secondTransferCodes);
                transferCodeView.requestFocus();
            }
        }.execute();
    }

    private void updateTransferCodesListView(List<TransferCodeWithEmployeeId> secondTransferCodes) {
        codeWithEmployeeIds.clear();
        // The EMPTY placeholder goes first so the spinner's default selection counts as "no code"
        // in the finish check.
        codeWithEmployeeIds.add(TransferCodeWithEmployeeId.EMPTY);
        codeWithEmployeeIds.addAll(secondTransferCodes);
        transferCodeAdapter.notifyDataSetChanged();
    }

    private void initListener() {

        inputBillNumberView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View v) {
                if (!isScanned) {
                    final String billNumber = inputBillNumberView.getText().toString();
                    // Blank or rejected input returns early without clearing or refocusing, so the
                    // text stays for editing.
                    if (StringUtil.isBlank(billNumber) || validateBillNumber(billNumber)) {
                        return false;
                    }
                    shouldClear = true;
                    // A number that passed validation but was already entered today is added only
                    // after the user confirms; otherwise it is added at once with the manual
                    // source.
                    if (todayInputBillNumbers != null && todayInputBillNumbers.contains(billNumber)) {
                        showConfirmDialog(new OnClickCallBack() {
                            @Override
                            public void onClickCallback() {
                                updateUi(billNumber, Waybill.WAYBILL_SOURCE_MANUAL);
                            }
                        }, getString(R.string.bill_number_exist_to_be_continue), null);

                    } else {
                        updateUi(billNumber, Waybill.WAYBILL_SOURCE_MANUAL);
                    }
                }
                // This also runs for Enter presses that follow a scan, clearing the field only if
                // the last number was accepted.
                clearBillNumberInputViewAndFocus();
                isScanned = false;
                return false;
            }
        });

        transferCodeView.setOnItemSelectedListener(new OnItemSelectedListenerAdapter(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                super.onItemSelected(parent, view, position, id);
                final TransferCodeWithEmployeeId transferCodeWithEmployeeId = (TransferCodeWithEmployeeId) transferCodeView.getItemAtPosition(position);
                // Choosing the placeholder just resets the names to one blank entry. A real code
                // whose employee differs from the login account asks for confirmation first: "yes"
                // loads that code's names, while "no" resets the names to blank, which the finish
                // check then rejects.
                if(TransferCodeWithEmployeeId.EMPTY.equals(transferCodeWithEmployeeId )){
                    updateTransferNames(transferCodeWithEmployeeId);
                }else{
                    String loginAccount = Configuration.getLogInSessionAccountID();
                    if(!transferCodeWithEmployeeId.isSameEmployee(loginAccount)) {
                        showConfirmDialog(new OnClickCallBack() {
                            @Override
                            public void onClickCallback() {
                                updateTransferNames(transferCodeWithEmployeeId);
                            }
                        }, getString(R.string.not_transfer_employee), new OnNegativeCallBack() {
                            @Override
                            public void onNegativeCallback() {
                                updateTransferNames(TransferCodeWithEmployeeId.EMPTY);
                            }
                        });
                    }else{
                        updateTransferNames(transferCodeWithEmployeeId);
                    }
                }
            }
        });


        employeeCodeView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View v) {
                // Enter on this field only runs the checks for their tips and focus moves; the
                // result is discarded.
                validateEmployeeCode();

                return false;
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: code, name, employee code, then non-empty list. Only
                // the first failing check shows its tip.
                if(TransferCodeWithEmployeeId.EMPTY.equals(transferCodeView.getSelectedItem())){
                    showTip(R.string.transfer_code_can_not_be_empty);
                    requestFocusOnInputView(transferCodeView);
                }else if("".equals(transferNameView.getSelectedItem())){
                    showTip(R.string.transfer_name_can_not_be_empty);
                    requestFocusOnInputView(transferNameView);
                }else  if(!validateEmployeeCode()){
                    if (billNumberWithTimeList.isEmpty()) {
                        showTip(R.string.input_bill_number_first);
                    }else {
                        // Today's set is persisted before the background save starts. The activity
                        // finishes immediately without waiting for the task, which holds its own
                        // references to the values and the list.
                        saveTodayInputBillNumbers();
                        TransferCodeWithEmployeeId selectedItem = (TransferCodeWithEmployeeId) transferCodeView.getSelectedItem();
                        new SaveSecondTierFeederTask(selectedItem.transferCode, transferNameView.getSelectedItem().toString(), employeeCodeView.getText().toString(), billNumberWithTimeList).execute();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Rejects, in order, empty text, text longer than six characters (for example "1234567"), and
     * text equal to the login account ID. It shows the matching tip, refocuses the field and
     * returns true; it returns false when the code is acceptable.
     */
    private boolean validateEmployeeCode() {
        if(employeeCodeView.getText().toString().isEmpty()){
            showTip(R.string.consignor_not_be_empty);
            requestFocusOnInputView(employeeCodeView);
        }else if(employeeCodeView.getText().toString().length() > 6){
            showTip(R.string.consignor_not_6_digit);
            requestFocusOnInputView(employeeCodeView);
        }else if(employeeCodeView.getText().toString().equals(Configuration.getLogInSessionAccountID())){
            showTip(R.string.forbidden_to_tranfer_self);
            requestFocusOnInputView(employeeCodeView);
        }else{
            return false;
        }
        return true;
    }

    void saveTodayInputBillNumbers() {
        Configuration.setSecondTransferBills(todayInputBillNumbers);
    }

    private void showTip(int billNumberExist) {
        Toast.makeText(getApplicationContext(), billNumberExist, Toast.LENGTH_SHORT).show();
    }

    private void clearBillNumberInputViewAndFocus() {
        if (shouldClear) {
            inputBillNumberView.setText("");
        }
        requestFocusOnInputView(inputBillNumberView);
    }

    /**
     * Focus is requested after a 10 ms delay on the view's handler, so the request runs after the
     * event currently being processed.
     */
    private void requestFocusOnInputView(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, 10);
    }

    private void refreshBillNumberListView(String billNumber, int inputType) {
        // Inserting at index 0 keeps the list newest-first. The number also joins today's
        // repeat-check set so later entries are warned about.
        billNumberWithTimeList.add(0, new BillNumberWithTime(billNumber, Clock.now(), inputType));
        todayInputBillNumbers.add(billNumber);
        billNumberAdapter.notifyDataSetChanged();
    }


    /**
     * Loads names for the code with a database query on the calling thread, here the UI thread,
     * then refreshes the name spinner.
     */
    private void updateTransferNames(TransferCodeWithEmployeeId codeWithEmployeeId) {
        names.clear();
        if(codeWithEmployeeId.equals(TransferCodeWithEmployeeId.EMPTY)){
            names.add("");
        }else{
            List<String> tempNames = InfoDatabaseHelper.infoDatabaseHelper().loadSecondTransferNamesByCode(codeWithEmployeeId.transferCode);
            names.addAll(tempNames);
        }
        transferNameAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases the scan receiver registered in onCreate so broadcasts stop reaching a
        // destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initUi() {
        inputBillNumberView = (EditText) findViewById(R.id.input_number_view);
        billNumberListView = (ListView) findViewById(R.id.bill_number_view);
        transferCodeView = (Spinner) findViewById(R.id.transfer_code_view);
        transferNameView = (Spinner) findViewById(R.id.transfer_name_view);
        totalTextView = (TextView) findViewById(R.id.total_ticket_view);
        employeeCodeView = (EditText) findViewById(R.id.employee_code_view);
        finishButton = findViewById(R.id.finish_button);
    }

    /**
     * Saves the entries off the main thread: it builds one record per bill, inserts the records
     * into the history database, and only then submits UploadFeederServiceTask, so the upload runs
     * after the rows exist.
     */
    private class SaveSecondTierFeederTask extends AsyncTask<Void, Void, Void> {
        private String tranCode;
        private String tranName;
        private String transferToEmployee;
        private List<BillNumberWithTime> billNumberWithTimeList;

        public SaveSecondTierFeederTask(String tranCode, String tranName, String transferToEmployee, List<BillNumberWithTime> billNumberWithTimeList) {

            this.tranCode = tranCode;
            this.tranName = tranName;
            this.transferToEmployee = transferToEmployee;
            this.billNumberWithTimeList = billNumberWithTimeList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<SecondTierFeederServiceInfo> serviceInfoList = getTierFeederServiceInfoList();
            HistoryDatabaseHelper.historyDatabaseHelper().insertSecondTierFeederService(serviceInfoList);
            BackgroundTaskService.submitTask(UploadFeederServiceTask.class);
            return null;
        }

        /**
         * Each record combines the bill's number, scan time in epoch milliseconds and input source
         * with the chosen code, name and target employee. The zone, operator and device ID are
         * read when the records are built, and the constant "HHT5" is passed to setJmstr.
         */
        private List<SecondTierFeederServiceInfo> getTierFeederServiceInfoList() {
            List<SecondTierFeederServiceInfo> serviceInfoList = Lists.newArrayList();
            for (BillNumberWithTime billNumberWithTime : billNumberWithTimeList) {
                SecondTierFeederServiceInfo tierFeederServiceInfo = new SecondTierFeederServiceInfo();
                tierFeederServiceInfo.setBillNumber(billNumberWithTime.billNumber);
                tierFeederServiceInfo.setZoneCode(Configuration.getLoginSessionOriginCode());
                tierFeederServiceInfo.setBarDateTime(billNumberWithTime.scanDate.toDate().getTime());
                tierFeederServiceInfo.setTranCode(tranCode);
                tierFeederServiceInfo.setTranName(tranName);
                tierFeederServiceInfo.setOpCode(Configuration.getLogInSessionAccountID());
                tierFeederServiceInfo.setInputType(billNumberWithTime.inputType);
                tierFeederServiceInfo.setDeviceId(DeviceUtil.getDeviceId(HHT5Application.getInstance()));
                tierFeederServiceInfo.setTransferToEmployee(transferToEmployee);
                tierFeederServiceInfo.setJmstr("HHT5");

                serviceInfoList.add(tierFeederServiceInfo);
            }

            return serviceInfoList;
        }
    }

    /**
     * Action run by showConfirmDialog's positive button.
     */
    interface OnClickCallBack {
        void onClickCallback();
    }

    /**
     * Optional action run by showConfirmDialog's negative button.
     */
    interface OnNegativeCallBack {
        void onNegativeCallback();
    }
}
