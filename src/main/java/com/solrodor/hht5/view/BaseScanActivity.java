/*
 * Runs the bill-number entry screen that subclasses customise. Numbers arrive four ways: camera
 * decodes posted to callbackHandler, the device scanner broadcast, an optional Bluetooth fragment,
 * and typing with Enter or the next button. Each is checked by billNumberValidate; FAILED drops
 * the number, and WARNING opens a BillnumberRepeatDialog on every path except the broadcast.
 * Accepted numbers go through tryAddBillNumber into scannedBillList, which backs the list view and
 * is passed to scanFinish. With the multi-bill checkbox off, each accepted number calls scanFinish
 * at once; with it on, numbers pile up until the next button. Subclasses supply the button text
 * and override scanFinish, permitCommit and supportMultiple.
 */
package com.solrodor.hht5.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmerio.scan.BackPowerScanFragment;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.zxing.client.android.ScanComponent;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.BillnumberRepeatDialog;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.delivery.BillNumberEditText;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BaseScanActivity extends BaseNavigationActivity {
    /**
     * Returned by supportMultiple; while it is true the multi-bill checkbox stays visible, and
     * subclasses override supportMultiple to hide it.
     */
    public static final boolean DEFAULT_SUPPORT_MULTIPLE = true;
    protected LinearLayout billNumberListContainer;
    protected ImageView listNotEmptyFlag;
    protected CheckBox multipleBillCheckBox;
    protected BillNumberEditText billNumberEditText;
    /**
     * Filled only from the launching intent when otherBillFlag is present. With more than one
     * entry it seeds scannedBillList; with exactly one it only prefills the edit text.
     */
    protected ArrayList<String> billNumberList;
    protected ListView billNumberListView;
    /**
     * Accepted numbers in entry order, each with its source. tryAddBillNumber keeps it free of
     * duplicates, and this same list object is what scanFinish receives.
     */
    protected List<ScannedBill> scannedBillList = new ArrayList<ScannedBill>();
    protected String title;
    protected String bottom;
    private ScanComponent scanComponent;
    private final int nextButtonTextId;
    private Button nextButton;
    /**
     * Static, so every instance shares it. It is set while a repeat dialog from the camera path is
     * open, so that further decodes of the same code do not stack more dialogs; the manual and
     * Bluetooth paths do not read it.
     */
    private static boolean shown = false;

    /**
     * Handles the device scanner's system broadcast; it is only registered between onStart and
     * onStop.
     */
    private BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.android.server.scannerservice.broadcast".equals(intent.getAction())) {
                // Removes any whitespace the scanner adds, so validation and storage see the bare
                // code.
                String barcode = StringUtil.removeAllWhiteSpace(intent.getExtras().getString("scannerdata"));
                // Only SUCCESS is accepted here; a WARNING number is dropped without the
                // confirmation dialog the other paths show, and FAILED has already shown its
                // toast.
                if (billNumberValidateStatus(barcode) == ValidateStatus.SUCCESS) {
                    phoneScanFinish(barcode);
                }
                // The field is cleared on every broadcast, whether accepted or not, so the next
                // trigger starts from an empty field.
                billNumberEditText.setText("");
            }
        }
    };

    /**
     * Receives decode results from ScanComponent, which is wired to this handler in
     * initScanComponent only on non-HHT5 devices.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.obj != null) {
                // 相机打开失败，显示键盘
                if (msg.obj.toString().equals("OpenCameraFailed")) {
                    pauseScan();
                    KeyboardHelper.showKeyboard(BaseScanActivity.this);
                } else {
                    try {
                        final String billNumber = (String) msg.obj;
                        // The field shows the formatted number, but the raw decoded string is what
                        // gets validated and stored.
                        billNumberEditText.setText(BillNumberHelper.formatBillNumber(billNumber));
                        ValidateStatus validateStatus = billNumberValidateStatus(billNumber);
                        if (validateStatus == ValidateStatus.WARNING) {
                            new BillnumberRepeatDialog(BaseScanActivity.this) {
                                @Override
                                public void positive() {
                                    phoneScanFinish(billNumber);
                                    dismiss();
                                    shown = false;
                                }

                                @Override
                                public void negative() {
                                    billNumberEditText.setSelection(0, billNumberEditText.getText().toString().length());
                                    dismiss();
                                    shown = false;
                                }

                                @Override
                                public void show() {
                                    if (!shown) {
                                        super.show();
                                        shown = true;
                                    }
                                }
                            }.show();
                        } else if (validateStatus == ValidateStatus.SUCCESS) {
                            phoneScanFinish(billNumber);
                        }
                    } finally {
                        // Runs in finally so the camera resumes decoding whether the number was
                        // accepted, rejected, sent to a dialog or threw.
                        scanComponent.restartPreview();
                    }
                }
            }
        }
    };

    /**
     * Shared end of the camera and broadcast paths. It adds the number as a scan source and, in
     * single mode, finishes at once with the whole list.
     */
    private void phoneScanFinish(String billNumber) {
        tryAddBillNumber(Waybill.WAYBILL_SOURCE_SCAN, billNumber);
        if (!multipleBillCheckBox.isChecked()) {
            scanFinish(scannedBillList);
        }
    }

    /**
     * nextButtonTextId is the string resource for the next button; every subclass shares the
     * delivery_scan_number layout.
     */
    protected BaseScanActivity(int nextButtonTextId) {
        super(R.layout.delivery_scan_number);
        this.nextButtonTextId = nextButtonTextId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets the checkbox and list view that initUi looks up, so initUi
        // must run first.
        super.onCreate(savedInstanceState);
        initScanComponent();
        initUi();
        initData();
        windowKeepScreenOn();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            restoreMultipleBillCheckBoxStatus(intent);
            // A non-null otherBillFlag loads the intent's bill list. It also makes child waybills
            // invalid through notAllowChildBillHere and stops onResume from clearing the list.
            billNumberPrintFlag = intent.getStringExtra("otherBillFlag");
            if (billNumberPrintFlag != null) {
                billNumberList = intent.getStringArrayListExtra("billNumber");
                showViewByBillNumberList();
            }
        }
    }

    private String billNumberPrintFlag;

    /**
     * Missing or empty list: nothing changes. Two or more numbers: they are shown in the list with
     * the not-empty flag and copied into scannedBillList as manual entries. Exactly one: it is
     * only prefilled in the field, so it still has to be confirmed.
     */
    private void showViewByBillNumberList() {
        if (billNumberList == null || billNumberList.isEmpty()) return;
        if (billNumberList.size() > 1) {
            billNumberListView.setAdapter(new BillNumberListAdapter(getApplicationContext(), billNumberList));
            showListNotEmptyFlag();
            initScannedBillList();
        } else {
            billNumberEditText.setText(billNumberList.get(0));
        }
    }

    /**
     * Adds entries without the duplicate check that tryAddBillNumber applies, so a number repeated
     * in the intent stays repeated.
     */
    private void initScannedBillList() {
        for (String billNumber : billNumberList) {
            scannedBillList.add(new ScannedBill(billNumber, Waybill.WAYBILL_SOURCE_MANUAL));
        }
    }

    private void restoreMultipleBillCheckBoxStatus(Intent intent) {
        // Defaults to unchecked when the extra is absent.
        boolean billChecked = intent.getBooleanExtra("multipleBillChecked", false);
        multipleBillCheckBox.setChecked(billChecked);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, billNumberEditText);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to a single-mode screen that was not opened with a bill list starts with an
        // empty list. In multi mode, or with a preloaded list, the collected numbers are kept.
        if (billNumberPrintFlag == null && (!multipleBillCheckBox.isChecked())) {
            scannedBillList.clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so broadcasts are only handled while the screen is
        // visible.
        registerScannerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(scannerReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUi() {
        billNumberListContainer = (LinearLayout) findViewById(R.id.bill_number_list_container);
        billNumberEditText = (BillNumberEditText) findViewById(R.id.bill_number);
        billNumberListView = (ListView) findViewById(R.id.bill_number_list);
        listNotEmptyFlag = (ImageView) findViewById(R.id.list_not_empty_flag);

        billNumberEditText.setEnterKeyClickListener(new BillNumberEditText.OnEnterKeyListener() {
            @Override
            public void onEnterKeyPressed() {
                // 当多单勾上,  并且  输入框为空的   情况按Enter ,  光标自动定位到 完成按钮
                if (multipleBillCheckBox.isChecked() && StringUtil.isBlank(billNumberEditText.getText().toString())) {
                    // A blank Enter in multi mode means entry is done, so focus moves to the
                    // button instead of validating an empty field.
                    nextButton.requestFocus();
                } else {
                    // Otherwise the typed number is validated and added, and the list is revealed
                    // if it is now non-empty in multi mode.
                    completeInputOneBillNumber();
                    tryShowBillListContainer();
                }
            }
        });
        billNumberEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scanComponent is null on HHT5 devices, and a finder view that is already covered
                // is not paused again.
                if (scanComponent != null && !scanComponent.isCovered())
                    pauseScan();
                if (multipleBillCheckBox.isChecked()) {
                    // In multi mode, tapping the field also shows or hides the collected list.
                    toggleBillNumberList();
                }
            }
        });

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setText(getResources().getString(nextButtonTextId));
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 当单号输入框为空
                if (StringUtil.isBlank(billNumberEditText.getBillNumber()) && !scannedBillList.isEmpty()) {
                    // A blank field with numbers already collected finishes with the list as it
                    // is. Any other case, including a blank field with an empty list, validates
                    // the field text first.
                    scanFinish(scannedBillList);
                } else {
                    ValidateStatus validateStatus = billNumberValidateStatus(billNumberEditText.getBillNumber());
                    if (validateStatus == ValidateStatus.WARNING) {
                        // Repeat confirmation: accepting adds the number and finishes, while
                        // cancelling selects the whole text so it is easy to overwrite.
                        new BillnumberRepeatDialog(BaseScanActivity.this) {
                            @Override
                            public void positive() {
                                tryAddBillNumber(Waybill.WAYBILL_SOURCE_MANUAL, billNumberEditText.getBillNumber());
                                scanFinish(scannedBillList);
                                dismiss();
                            }

                            @Override
                            public void negative() {
                                billNumberEditText.setSelection(0, billNumberEditText.getText().toString().length());
                                dismiss();
                            }
                        }.show();
                    } else if (validateStatus == ValidateStatus.SUCCESS) {
                        // Finishes whatever the checkbox state, unlike Enter, which only adds in
                        // multi mode.
                        tryAddBillNumber(Waybill.WAYBILL_SOURCE_MANUAL, billNumberEditText.getBillNumber());
                        scanFinish(scannedBillList);
                    }
                }
            }
        });

        multipleBillCheckBox = (CheckBox) findViewById(R.id.multiple_bill_checkbox);

        // INVISIBLE rather than GONE keeps the checkbox's layout space.
        if (!supportMultiple())
            multipleBillCheckBox.setVisibility(View.INVISIBLE);

        billNumberEditText.requestFocus();
    }

    // 输入一票快递单后, 当多单勾上 ,   且 单号列表不为空, 且单号列表处于 GONE 状态, 显示单号列表
    private void tryShowBillListContainer() {
        if (multipleBillCheckBox.isChecked() && !scannedBillList.isEmpty()) {
            if (billNumberListContainer.getVisibility() == View.GONE) {
                billNumberListContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void completeInputOneBillNumber() {
        // Shared by the Enter key and the Bluetooth scanner. FAILED has already shown a toast and
        // leaves the field unchanged.
        ValidateStatus validateStatus = billNumberValidateStatus(billNumberEditText.getBillNumber());
        if (validateStatus == ValidateStatus.WARNING) {
            new BillnumberRepeatDialog(BaseScanActivity.this) {
                @Override
                public void positive() {
                    completeInput();
                    dismiss();
                }

                @Override
                public void negative() {
                    billNumberEditText.setSelection(0, billNumberEditText.getText().toString().length());
                    dismiss();
                }
            }.show();
        } else if (validateStatus == ValidateStatus.SUCCESS) {
            completeInput();
        }
    }

    /**
     * Single mode finishes with the list; multi mode clears the field for the next number.
     */
    private void completeInput() {
        tryAddBillNumber(Waybill.WAYBILL_SOURCE_MANUAL, billNumberEditText.getBillNumber());
        if (!multipleBillCheckBox.isChecked()) {
            scanFinish(scannedBillList);
        }
        if (multipleBillCheckBox.isChecked()) {
            billNumberEditText.setText("");
        }
    }

    private void windowKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void toggleBillNumberList() {
        // Hides the list when it is visible, and shows it only when there is something to list, so
        // an empty list stays hidden.
        if (billNumberListContainer.getVisibility() == View.VISIBLE) {
            billNumberListContainer.setVisibility(View.GONE);
        }
        else if (!scannedBillList.isEmpty()){
            billNumberListContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The adapter is rebuilt from the whole list even when a duplicate was not added. Example:
     * scanning A, B, C and then B again leaves the list as A, B, C and displays C, B, A.
     */
    private void tryAddBillNumber(int inputType, final String billNumber) {
        if (neverScanned(billNumber)) {
            scannedBillList.add(new ScannedBill(billNumber, inputType));
        }
        List<String> billNumberOnListView = ScannedBill.toBillNumberList(scannedBillList);
        Collections.reverse(billNumberOnListView);   // 单号列表显示反向的单号序列
        BillNumberListAdapter adapter = new BillNumberListAdapter(getApplicationContext(), billNumberOnListView);
        billNumberListView.setAdapter(adapter);

        if (multipleBillCheckBox.isChecked()) {
            // 按回车,  列表不展开, 只有图标展示
            showListNotEmptyFlag();
        }
    }

    private boolean neverScanned(final String billNumber) {
        // A linear search by exact string equality, so two differently formatted forms of one
        // number count as different bills.
        return !Iterables.any(scannedBillList, new Predicate<ScannedBill>() {
            @Override
            public boolean apply(ScannedBill scannedBill) {
                return scannedBill.getBillNumber().equals(billNumber);
            }
        });
    }

    protected void initScanComponent() {
        // On HHT5 devices the camera is never inflated and a masker text, showing bottom if it is
        // set, covers the area; scanComponent then stays null. Elsewhere the ViewStub is inflated
        // to create the ScanComponent fragment, which reports to callbackHandler.
        if (DeviceUtil.isHHT5Device()) {
            findViewById(R.id.scan_view).setBackgroundColor(getResources().getColor(R.color.white));
            TextView scanMasker = (TextView) findViewById(R.id.scan_component_masker);
            scanMasker.setVisibility(View.VISIBLE);
            if (bottom != null)
                scanMasker.setText(bottom);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.scan_component_view_stub);
            viewStub.inflate();
            scanComponent = (ScanComponent) getSupportFragmentManager().findFragmentById(R.id.scan_component);
            scanComponent.setCallbackHandler(callbackHandler);
            if (title != null && bottom != null) {
                scanComponent.setTitleAndBottom(title, bottom);
            }
        }
        // The Bluetooth scanner is added on either device type whenever the feature property is
        // enabled.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.bluetooth.scanner.enabled")) {
            attachBluetoothScannerFragment();
        }
    }

    private void attachBluetoothScannerFragment() {
        // Covers the camera area the same way as on HHT5 devices, and then adds the fragment to
        // the activity's root content view.
        findViewById(R.id.scan_view).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.scan_component_masker).setVisibility(View.VISIBLE);
        BackPowerScanFragment backPowerScanFragment = new BackPowerScanFragment();
        backPowerScanFragment.setOnScannedListener(new BackPowerScanFragment.OnScannedListener() {
            @Override
            public void onReceive(String text) {
                // Unlike the camera path, the text is placed unformatted and goes through the
                // Enter-key flow, repeat dialog included.
                billNumberEditText.setText(text);
                completeInputOneBillNumber();
            }
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, backPowerScanFragment).commit();
    }

    /**
     * Pairs a bill number with its source, one of the Waybill source constants that callers pass
     * in.
     */
    public static class ScannedBill {
        private String billNumber;
        private int inputType;

        public ScannedBill(String billNumber, int inputType) {
            this.billNumber = billNumber;
            this.inputType = inputType;
        }

        public static ArrayList<String> toBillNumberList(List<ScannedBill> scannedBills) {
            ArrayList<String> billNumbers = new ArrayList<String>();
            for (ScannedBill scannedBill : scannedBills) {
                billNumbers.add(scannedBill.billNumber);
            }
            return billNumbers;
        }

        /**
         * Keyed by bill number, so if a number appears twice, the later entry's input type wins.
         */
        public static HashMap<String, Integer> toInputTypeMap(List<ScannedBill> scanBills) {
            HashMap<String, Integer> inputTypeMap = new HashMap<String, Integer>();
            for (ScannedBill scanBill : scanBills) {
                inputTypeMap.put(scanBill.billNumber, scanBill.inputType);
            }
            return inputTypeMap;
        }

        public String getBillNumber() {
            return billNumber;
        }

        public int getInputType() {
            return inputType;
        }
    }

    protected boolean supportMultiple() {
        return DEFAULT_SUPPORT_MULTIPLE;
    }

    /**
     * Hook for subclass checks that runs after the built-in ones. Return WARNING to ask for repeat
     * confirmation, or FAILED to reject, showing any message yourself.
     */
    protected ValidateStatus permitCommit(String billNumber) {
        return ValidateStatus.SUCCESS;
    }

    /**
     * Receives scannedBillList itself, not a copy; the default does nothing.
     */
    protected void scanFinish(List<ScannedBill> scannedBills) {
    }

    /**
     * Lets code outside the class post decode results, or the OpenCameraFailed string, to the same
     * handling the camera uses.
     */
    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * SUCCESS accepts the number, WARNING asks for confirmation through BillnumberRepeatDialog,
     * and FAILED rejects it with no further action.
     */
    public enum ValidateStatus {
        SUCCESS, FAILED, WARNING
    }

    private ValidateStatus billNumberValidateStatus(String billNumber) {
        return billNumberValidate(billNumber);
    }

    /**
     * Checks run in order: a child waybill on a screen opened with a bill list, then the number
     * format, then permitCommit. The first two show a toast and return FAILED, so permitCommit
     * only sees well-formed numbers.
     */
    protected ValidateStatus billNumberValidate(String billNumber) {
        ValidateStatus validateStatus;
        if (notAllowChildBillHere(billNumber)) {
            Toast.makeText(getApplicationContext(), R.string.not_allowed_child_bill_number_here, Toast.LENGTH_SHORT).show();
            validateStatus = ValidateStatus.FAILED;
        }
        else if (!BillNumberHelper.verifyBillNumber(billNumber)) {
            Toast.makeText(getApplicationContext(), R.string.invalid_bill_number_tip, Toast.LENGTH_SHORT).show();
            validateStatus = ValidateStatus.FAILED;
        }
        else
            validateStatus = permitCommit(billNumber);
        return validateStatus;
    }

    private boolean notAllowChildBillHere(String billNumber) {
        return billNumberPrintFlag != null && BillNumberHelper.isChildWaybill(billNumber);
    }

    /**
     * Covers the finder view and pauses the camera fragment; scanComponent must be non-null, which
     * holds only on non-HHT5 devices.
     */
    private void pauseScan() {
        scanComponent.coverFinderView();
        scanComponent.onPause();
    }

    private void showListNotEmptyFlag() {
        listNotEmptyFlag.setVisibility(View.VISIBLE);
    }

    private void registerScannerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.server.scannerservice.broadcast");
        // Highest priority, so this receiver is among the first to get the scanner broadcast when
        // it is sent as an ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scannerReceiver, filter);
    }
}
