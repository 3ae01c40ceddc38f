/*
 * Shows the result screen for a recorded shipment and offers the follow-up actions on it before
 * the shipment is completed. It reads the shared shipment record from the workflow, shows the bill
 * number and total, and loads an exchange-rate rule for the route. Each action button opens
 * another screen with its own request code. onActivityResult takes each reply and updates the
 * button states and the fields convenienceStoreCode, couponCode, childWaybills and inputTypes. On
 * completion those fields and two checkboxes go into a ShipmentResult saved to the history
 * database, and then the workflow moves on.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.RoundButton;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ExchangeRatePricingRule;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.domain.TrackingPackage;
import com.solrodor.hht5.invoice.InvoicePrintActivity;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadTrackingPackageTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.ShipmentConverter;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ShipmentSuccessActivity extends ShipmentBaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each value
     * must stay distinct.
     */
    public static final int REQUEST_ASSOCIATE_CHILD_WAYBILL = 1;
    public static final int REQUEST_PRINT_INVOICE = 2;
    public static final int REQUEST_TRACKING_PACKAGE_REASON = 3;
    public static final int REQUEST_CONVENIENCE_STORE = 4;
    public static final int REQUEST_SF_TICKET = 5;
    public static final int REQUEST_FEE_DETAIL = 6;

    /**
     * Same object the workflow holds (getRecord re-reads it), so setting the coupon code, SMS flag
     * or shipper type here changes the shared record.
     */
    private ShipmentRecord record;

    /**
     * Null until a store is picked; it is sent back to the store screen as the current choice and
     * saved as the result's store code.
     */
    private String convenienceStoreCode;
    private TextView billNumberTextView;
    private TextView totalPriceTextView;
    private TextView exchangedPriceTextView;
    private TextView originCurrencyTypeTextView;
    private TextView destinationCurrencyTypeTextView;
    private RoundButton associateChildWaybillButton;
    private RoundButton printInvoiceButton;
    private RoundButton trackingPackageButton;
    private RoundButton sfTicketButton;
    private RoundButton convenienceStoreButton;
    private ExchangedPriceRuleLoader exchangedPriceRuleLoader;
    /**
     * Set only by the rule loader's listener; until the rule arrives it is false, so a fee-detail
     * reply leaves exchangeView untouched.
     */
    private boolean isExchangeRateExisted;
    private LinearLayout exchangeView;
    private View cargoType;
    private TextView useSFTicket;
    /**
     * Text from the ticket screen; it is parsed as an integer when the amount is taken off the
     * total.
     */
    private String sfTicketMoney;

    private RuntimeDatabaseHelper runtimeDatabaseHelper;
    private HistoryDatabaseHelper historyDatabaseHelper;
    private InfoDatabaseHelper infoDatabaseHelper;

    /**
     * Grows across repeated scans and is de-duplicated after each merge; inputTypes maps each
     * waybill number to the input type reported for it.
     */
    private ArrayList<String> childWaybills = new ArrayList<>();
    private HashMap<String, Integer> inputTypes = new HashMap<>();
    private View feeDetailView;
    private String couponCode;
    private CheckBox shipperSMSCheckBox;
    private CheckBox individualCustomerCheckBox;
    private String originCurrencyCode;
    private String originCurrencyName;
    private String destinationCurrencyCode;

    public ShipmentSuccessActivity() {
        super(R.layout.shipment_success_content_view, R.string.shipment_success);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // record must be read before initUi, which uses it, and initLoader must attach the
        // listener before load is called.
        super.onCreate(savedInstanceState);

        ShipmentWorkflow.addActivity(this);
        runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        historyDatabaseHelper = HistoryDatabaseHelper.historyDatabaseHelper();
        infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();

        record = getRecord();


        initUi();
        initListener();
        initLoader();

        // The listener set in initLoader fills in the converted price and currency labels once the
        // rule for this route is loaded.
        exchangedPriceRuleLoader.load(record.getRouteInfo());
        // "%.0f" rounds to a whole number, e.g. 120.6 is shown as "121".
        totalPriceTextView.setText(String.format("%.0f", record.getTotalPrice()));
        hideShipmentInfoHeaderView();
        setActivityTitle(getString(R.string.shipment_detail));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A blank bill number means there is no shipment to show, so the screen closes at once;
        // otherwise focus goes to the complete button.
        if (StringUtil.isBlank(record.getBillNumber())) {
            finish();
        } else {
            findViewById(R.id.complete_button).requestFocusFromTouch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int BUTTONTEXTCOLOR = R.color.function_button_text_color_selected;
        // Only RESULT_OK with non-null data is handled, so a cancelled sub-screen changes nothing
        // here.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ASSOCIATE_CHILD_WAYBILL:
                    associateAndShowChildWaybill(data);
                    break;
                case REQUEST_PRINT_INVOICE:
                    boolean hadPrintedInvoice = data.getBooleanExtra("is_printed_invoice", false);
                    // Once printed, the button is locked and completion runs straight away, which
                    // saves the result and hands control to the workflow.
                    if (hadPrintedInvoice) {
                        printInvoiceButton.setChecked(true);
                        printInvoiceButton.setEnabled(false);
                        printInvoiceButton.setButtonTitle(getString(R.string.printed));
                        printInvoiceButton.setTextColor(getResources().getColor(BUTTONTEXTCOLOR));

                        onCompleteButtonClicked();
                    }
                    break;
                case REQUEST_TRACKING_PACKAGE_REASON:
                    // This branch never reads a result flag; any OK reply locks the button, so
                    // only one reason can be sent from this screen.
                    trackingPackageButton.setChecked(true);
                    trackingPackageButton.setEnabled(false);
                    trackingPackageButton.setTextColor(getResources().getColor(BUTTONTEXTCOLOR));
                    insertTrackingPackage(data);
                    break;
                case REQUEST_CONVENIENCE_STORE:
                    convenienceStoreCode = data.getStringExtra("storeCode");
                    boolean isSelected = StringUtil.isNotBlank(convenienceStoreCode);
                    convenienceStoreButton.setChecked(isSelected);
                    int colorRes = isSelected ? BUTTONTEXTCOLOR : R.color.function_button_text_color_default;
                    convenienceStoreButton.setTextColor(getResources().getColor(colorRes));

                    // Choosing a store hides the child-waybill button and clearing it (a blank
                    // code) shows it again; showChildWaybills hides the store button in turn, so
                    // only one of the two can be used. INVISIBLE keeps the button's space in the
                    // layout.
                    associateChildWaybillButton.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);

                    break;
                case REQUEST_SF_TICKET:
                    sfTicketMoney = data.getStringExtra("sf_ticket_money");
                    // An empty amount hides the cargo-type row and falls into the else branch,
                    // which restores the undiscounted total.
                    boolean isMoneyExist =  !sfTicketMoney.isEmpty() ? true : false;
                    cargoType.setVisibility(isMoneyExist ? View.VISIBLE:View.GONE);

                    if (isMoneyExist && Integer.parseInt(sfTicketMoney) > 0) {
                        // The deduction only changes what is shown; the record's total price is
                        // not changed. For example, 30 minus a 50 ticket gives -20, shown as "0",
                        // and 120.4 minus 20 shows "100".
                        float currentTotalPrice = record.getTotalPrice()-Integer.parseInt(sfTicketMoney);
                        totalPriceTextView.setText(currentTotalPrice < 0 ? "0" : String.format("%.0f",currentTotalPrice));
                        useSFTicket.setText(String.format("%s%s%s",getString(R.string.has_used_sf_ticket), sfTicketMoney,getString(R.string.calculate_price_yuan)));
                        sfTicketButton.setTextColor(getResources().getColor(BUTTONTEXTCOLOR));
                        sfTicketButton.setChecked(true);
                    } else {
                        totalPriceTextView.setText(String.format("%.0f", record.getTotalPrice()));
                        useSFTicket.setText("");
                        sfTicketButton.setTextColor(getResources().getColor(R.color.function_button_text_color_default));
                        sfTicketButton.setChecked(false);
                    }
                    // The coupon code goes onto the record whatever the amount was, including an
                    // empty one.
                    couponCode = data.getStringExtra("sf_ticket_number");
                    record.setCouponCode(couponCode);

                    break;
                case REQUEST_FEE_DETAIL:
                    // The exchange view is shown only when the rule needs conversion and the
                    // receiver pays. The freight collect type is read fresh each time the
                    // fee-detail screen returns.
                    if (isExchangeRateExisted) {
                        boolean  isPayByReceiver = isFreightPayByReceiver();
                        exchangeView.setVisibility(isPayByReceiver ? View.VISIBLE:View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads through the workflow, the same record as the record field.
     */
    private boolean isFreightPayByReceiver() {
        ShipmentRecord.FreightCollectType freightCollectType = ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getFreightCollectType();
        return freightCollectType == ShipmentRecord.FreightCollectType.RECEIVER;
    }

    private void insertTrackingPackage(Intent data) {
        TrackingPackage trackingPackage = getTrackingPackageReason(data);
        // The reason row is written to the history database before the upload task is submitted.
        historyDatabaseHelper.insertTrackingPackage(Arrays.asList(trackingPackage));
        BackgroundTaskService.submitTask(UploadTrackingPackageTask.class);
    }


    private void associateAndShowChildWaybill(Intent data) {
        // New numbers are added to the earlier ones before de-duplication, e.g. having A,B and
        // scanning B,C leaves A,B,C and the button shows 3.
        ArrayList<String> childWaybillList = data.getStringArrayListExtra("childWaybills");
        childWaybills.addAll(childWaybillList);
        // Later input types overwrite earlier ones for the same waybill number.
        inputTypes.putAll((HashMap<? extends String, ? extends Integer>) data.getSerializableExtra("inputTypes"));
        removeDuplication();
        if (!childWaybills.isEmpty()) {
            showChildWaybills(childWaybills.size());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            findViewById(R.id.complete_button).requestFocusFromTouch();
        }
    }


    /**
     * Builds one tracking entry from the chosen reason's code, the current bill number, the
     * current time and the login session's origin code.
     */
    private TrackingPackage getTrackingPackageReason(Intent data) {
        FailureReason reason = (FailureReason) data.getSerializableExtra("tracking_package_failure_reason");

        TrackingPackage trackingPackage = new TrackingPackage();
        trackingPackage.setReasonCode(reason.getCode());
        trackingPackage.setBillNumber(record.getBillNumber());
        trackingPackage.setWorkTime(Clock.getYMdHmsOfDate(Clock.now()));
        trackingPackage.setZoneCode(Configuration.getLoginSessionOriginCode());
        return trackingPackage;
    }


    private void removeDuplication() {
        // Going through a HashSet drops duplicates but also loses the scan order of childWaybills.
        HashSet<String> childWaybillWithoutDuplication = new HashSet<String>(childWaybills);
        childWaybills.clear();
        childWaybills.addAll(childWaybillWithoutDuplication);
    }

    private void showChildWaybills(int size) {
        // GONE removes the store button's space; together with the store branch in
        // onActivityResult, this keeps child waybills and a store choice from both being set.
        convenienceStoreButton.setVisibility(View.GONE);

        boolean hasChildWaybill = size !=0;
        associateChildWaybillButton.setChecked(hasChildWaybill);
        associateChildWaybillButton.setTextColor(hasChildWaybill ? getResources().getColor(R.color.function_button_text_color_selected) : getResources().getColor(R.color.function_button_text_color_default));
        // The button's text is replaced by the number of distinct child waybills.
        associateChildWaybillButton.setText(String.valueOf(size));
    }

    private ShipmentRecord getRecord() {
        return ShipmentWorkflow.shipmentWorkflow().shipmentRecord();
    }

    private void initUi() {
        totalPriceTextView = (TextView) findViewById(R.id.success_total_price);
        exchangedPriceTextView = (TextView) findViewById(R.id.success_exchanged_price);
        originCurrencyTypeTextView = (TextView) findViewById(R.id.origin_currency_type);
        destinationCurrencyTypeTextView = (TextView) findViewById(R.id.destination_currency_type);
        billNumberTextView = (TextView) findViewById(R.id.success_bill_number);
        exchangeView = (LinearLayout) findViewById(R.id.exchange_view);

        printInvoiceButton = (RoundButton) findViewById(R.id.print_invoice);
        associateChildWaybillButton = (RoundButton) findViewById(R.id.associate_child_waybill);
        trackingPackageButton = (RoundButton) findViewById(R.id.tracking_package);
        sfTicketButton = (RoundButton) findViewById(R.id.sf_ticket);
        convenienceStoreButton = (RoundButton) findViewById(R.id.convenience_store);
        feeDetailView = findViewById(R.id.fee_detail_view);
        shipperSMSCheckBox = (CheckBox) findViewById(R.id.shipper_sms);
        individualCustomerCheckBox = (CheckBox) findViewById(R.id.individual_customer);
        useSFTicket = (TextView) findViewById(R.id.use_sf_ticket);
        cargoType = findViewById(R.id.cargo_type);
        // The cargo-type row stays hidden until a ticket with a non-empty amount is returned.
        cargoType.setVisibility(View.GONE);

        // Order shipments never offer a convenience store.
        if (record.isOrderShipment()) {
            convenienceStoreButton.setVisibility(View.GONE);
        }

        billNumberTextView.setText(record.getFormattedBillNumber());

        hideFeeDetailViewWhenSimpleVersion();
    }

    private void hideFeeDetailViewWhenSimpleVersion() {
        // With the simplified-version feature on, the fee row is hidden but still takes its space
        // in the layout.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled")) {
            feeDetailView.setVisibility(View.INVISIBLE);
        }
    }


    private void initListener() {
        feeDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShipmentSuccessActivity.this, ShipmentFeeDetailActivity.class);
                startActivityForResult(intent, REQUEST_FEE_DETAIL);
            }
        });

        sfTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShipmentSuccessActivity.this, SFTicketActivity.class);
                // The current coupon code is passed along; it is null before any ticket has been
                // chosen.
                intent.putExtra("couponCode", couponCode);
                startActivityForResult(intent, REQUEST_SF_TICKET);
            }
        });
        trackingPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShipmentSuccessActivity.this, QueryTrackPackageActivity.class);
                startActivityForResult(intent, REQUEST_TRACKING_PACKAGE_REASON);
            }
        });

        associateChildWaybillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShipmentSuccessActivity.this, ChildWaybillScanActivity.class);
                intent.putExtra("multipleBillChecked", true);
                startActivityForResult(intent, REQUEST_ASSOCIATE_CHILD_WAYBILL);
            }
        });

        convenienceStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ConvenienceStoreActivity.class);
                intent.putExtra("storeCode", convenienceStoreCode);
                startActivityForResult(intent, REQUEST_CONVENIENCE_STORE);
            }
        });

        // Without the invoice feature the button is removed and gets no listener.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.print.invoice.enabled")) {
            printInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The amount is checked before the print screen opens; an amount out of range
                    // only shows a toast with both limits.
                    if (isIllegalAmount()) {
                        String message = StringUtil.formatTemplateString(ShipmentSuccessActivity.this,
                                R.string.amount_of_freight_tip, Constants.MINIMUM_AMOUNT_OF_INVOICE, Constants.MAXIMUM_AMOUNT_OF_INVOICE);
                        Toast.makeText(ShipmentSuccessActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ShipmentSuccessActivity.this, InvoicePrintActivity.class);
                        ArrayList<String> billNumbers = new ArrayList<>();
                        billNumbers.add(record.getBillNumber());
                        intent.putExtra("billNumberList", billNumbers);
                        intent.putExtra("freightCharge", record.getTotalPrice());
                        intent.putExtra("childWaybills", childWaybills);
                        // The company name is sent only for order shipments (order number not
                        // null); otherwise the name is an empty string.
                        intent.putExtra("customerName", (record.getOrderNumber() == null ? "" : record.getShipment().getShipper().getCompanyName()));
                        startActivityForResult(intent, REQUEST_PRINT_INVOICE);
                    }
                }
            });
        } else {
            printInvoiceButton.setVisibility(View.GONE);
        }

    }

    private boolean isIllegalAmount() {
        // The allowed range is MINIMUM inclusive to MAXIMUM exclusive, so a total equal to the
        // maximum is refused. The check uses the record's total, not the price shown after a
        // ticket discount.
        return record.getTotalPrice() < Constants.MINIMUM_AMOUNT_OF_INVOICE || record.getTotalPrice() >= Constants.MAXIMUM_AMOUNT_OF_INVOICE;
    }

    private void initLoader() {
        exchangedPriceRuleLoader = new ExchangedPriceRuleLoader();
        exchangedPriceRuleLoader.setOnLoadedListener(new ModelLoader.OnLoadedListener<ExchangeRatePricingRule>() {
            @Override
            public void onLoaded(ExchangeRatePricingRule exchangeRatePricingRule) {
                // The converted price is computed from the record's full total, not from the
                // ticket-discounted total shown.
                float totalPrice = record.getTotalPrice();
                float exchangedPrice = exchangeRatePricingRule.calculateExchangeRatePrice(totalPrice);
                exchangedPriceTextView.setText(String.format("%.0f", exchangedPrice));
                showOriginCurrencyTypeView();
                showDestinationCurrencyTypeView(exchangeRatePricingRule);
                // This flag is set last, after both currency labels are filled, and later decides
                // whether the fee-detail reply may show exchangeView.
                isExchangeRateExisted = exchangeRatePricingRule.isNeedChange();
            }
        });
    }

    private void showDestinationCurrencyTypeView(ExchangeRatePricingRule exchangeRatePricingRule) {
        destinationCurrencyCode = exchangeRatePricingRule
                .getDestinationCurrencyCode();
        String destinationCurrencyName = exchangeRatePricingRule.getCurrencyName();
        destinationCurrencyTypeTextView.setText(String.format("%s-%s", destinationCurrencyCode, destinationCurrencyName));
    }

    private void showOriginCurrencyTypeView() {
        // The origin currency is found from the route's origin city code, then its name from that
        // currency code, both in the info database.
        originCurrencyCode = infoDatabaseHelper.loadCurrencyCodeByCityCode(record
                        .getRouteInput().getOriginCode());

        originCurrencyName = infoDatabaseHelper.loadCurrencyNameByCurrencyCode(originCurrencyCode);
        originCurrencyTypeTextView.setText(originCurrencyCode + "-" + originCurrencyName);
    }


    @Override
    protected void onCompleteButtonClicked() {
        // The status update and the result insert both run before the workflow moves on, so the
        // shipment is stored before this screen is left.
        ShipmentHelper.updateShipmentStatus(getRecord().getBillNumber(), record.getOrderNumber());
        insertShipmentResult();
        gotoActivityByOrderNumber();
    }

    private void gotoActivityByOrderNumber() {
        // Shipments without an order number go back through commenceWithFlag; order shipments move
        // on with advance.
        if (getRecord().getOrderNumber() == null) {
            ShipmentWorkflow.shipmentWorkflow().commenceWithFlag(this);
        } else {
            ShipmentWorkflow.shipmentWorkflow().advance(this);
        }
    }

    private void insertShipmentResult() {
        record.setOperateTimestamp(Clock.now().toDate());
        // The SMS flag and shipper type are written onto the record before conversion so the
        // converter can use them; a checked individual box gives type C, otherwise type B.
        getRecord().setShipperSMS(shipperSMSCheckBox.isChecked());
        getRecord().setShipperType(individualCustomerCheckBox.isChecked() ? getString(R.string.CUSTOMER_TYPE_C) : getString(R.string.CUSTOMER_TYPE_B));
        ShipmentResult shipmentResult = ShipmentConverter.convertShipmentResult(getApplicationContext(), record);
        TaskResult taskResult = new TaskResult();
        // The result is always marked with the normal flag.
        taskResult.setFlag(TaskResult.FLAG_NORMAL);
        shipmentResult.setResult(taskResult);
        shipmentResult.setChildWaybills(getWaybills());
        shipmentResult.setStoreCode(convenienceStoreCode);
        historyDatabaseHelper.insertShipmentResult(shipmentResult);
    }

    private List<Waybill> getWaybills() {
        List<Waybill> wayBills = new ArrayList<>();
        for (String wayBillNumber : childWaybills) {
            Waybill waybill = new Waybill();
            // String.valueOf on a missing map entry gives the text "null" as the input type.
            waybill.setInputType(String.valueOf(inputTypes.get(wayBillNumber)));
            waybill.setWaybillNumber(wayBillNumber);
            wayBills.add(waybill);
        }
        return wayBills;
    }


}
