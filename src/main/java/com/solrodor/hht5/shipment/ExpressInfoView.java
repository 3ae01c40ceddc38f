/*
 * Form for pricing and printing an express shipment. setModel binds the ExpressInfo held by an
 * ElectronicInfo and fills every field from it. From then on each listener writes user edits
 * straight back into that same ExpressInfo and recomputes the total as freight plus insurance
 * minus discount. The listeners dereference expressInfo, so setModel must run before the user
 * edits anything. Printing is passed to the print listener only when the shown count of available
 * bill numbers is not zero.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Iterables;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ExpressInfo;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ExpressInfoView extends LinearLayout {

    /**
     * Declared values above this are clamped in the value field's listener, which rewrites the
     * field as "20000.0".
     */
    private static final double MAX_VALUE_INSURANCE_ELECTRONIC = 20000;
    private TextView declaredPriceTitle;
    private TextView sfTicketTextView;
    private TextView waybillNumberTextView;
    private RadioGroup paymentType;
    private TextView availableBillCountTextView;
    public OnPrintListener onPrintListener;
    private Button printButton;
    private EditText valueEditText;
    private CheckBox valueInsuranceCheckBox;
    private EditText feeInsuranceEditText;
    private TextView totalPriceTextView;
    /**
     * Belongs to the caller's ElectronicInfo and is changed in place by every listener and by
     * updateSFTicket; it stays null until setModel runs.
     */
    private ExpressInfo expressInfo;
    private Button validateButton;
    private TextView declaredValueTitle;
    private OnValidateClickListener onValidateClickListener;

    public ExpressInfoView(Context context) {
        super(context);
        initUi();
        initListener();
    }

    public ExpressInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        initListener();
    }

    public ExpressInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        initListener();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.express_info, this, true);
        printButton = (Button) findViewById(R.id.print_button);
        totalPriceTextView = (TextView) findViewById(R.id.total_price_text_view);
        availableBillCountTextView = (TextView) findViewById(R.id.available_bill_count_text_view);
        waybillNumberTextView = (TextView) findViewById(R.id.waybill_number_text_view);
        paymentType = (RadioGroup) findViewById(R.id.payment_type);
        feeInsuranceEditText = (EditText) findViewById(R.id.fee_insurance_edit_text);
        valueEditText = (EditText) findViewById(R.id.value_edit_text);
        valueInsuranceCheckBox = (CheckBox) findViewById(R.id.value_insurance_check_box);
        validateButton = (Button) findViewById(R.id.validate_button);
        sfTicketTextView = (TextView) findViewById(R.id.sf_ticket_text_view);
        declaredValueTitle = (TextView) findViewById(R.id.declared_value_title);
        declaredPriceTitle = (TextView) findViewById(R.id.declared_price_title);
    }

    /**
     * Shows the first number inside the bill number template, or an empty string when the list is
     * empty, and the list size as the count that validateInput later parses. For example, [A, B,
     * C] shows A and 3.
     */
    public void updateAvailableNumberView(List<String> billNumber) {
        waybillNumberTextView.setText(StringUtil.formatTemplateString(getContext(), R.string.bill_number_text, Iterables.getFirst(billNumber, "")));
        availableBillCountTextView.setText(String.valueOf(billNumber.size()));
    }

    private void initListener() {
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    onPrintListener.onPrint();
                } else {
                    Toast.makeText(getContext(), R.string.load_bill_numbers_first, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Declared value changes only update the model; unlike the fee field they do not touch the
        // checkbox or the total.
        new DecimalNormalizer(valueEditText, Constants.TWO_DECIMAL) {
            @Override
            protected void onValueChanged(float value) {
                if(value > MAX_VALUE_INSURANCE_ELECTRONIC) {
                    String floatToString = String.valueOf(MAX_VALUE_INSURANCE_ELECTRONIC);
                    valueEditText.setText(floatToString);
                    value = (float)MAX_VALUE_INSURANCE_ELECTRONIC;
                }
                expressInfo.setDeclareValue(value);
            }

            @Override
            protected void onInputCleared() {
                expressInfo.setDeclareValue(0);
            }
        };
        new DecimalNormalizer(feeInsuranceEditText) {
            @Override
            protected void onValueChanged(float value) {
                // Going through String keeps the decimal the user typed: 1.1f becomes 1.1 here,
                // whereas widening the float directly would give 1.100000023841858.
                expressInfo.setInsurancePrice(Double.parseDouble(String.valueOf(value)));
                // A positive fee checks the box and a zero fee clears it. Clearing a checked box
                // fires its listener, which zeroes the declared value as well and rewrites both
                // fields.
                refreshValueInsuranceCheckBox();
                refreshTotalPriceTextViewAndUpdateModel();
            }

            @Override
            protected void onInputCleared() {
                expressInfo.setInsurancePrice(0);
                refreshValueInsuranceCheckBox();
                refreshTotalPriceTextViewAndUpdateModel();
            }
        };
        paymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than sender pay, including -1 when the group is cleared,
                // stores the receiver code.
                if (checkedId == R.id.sender_pay) {
                    expressInfo.setPaymentTypeCode(PaymentType.PAYMENT_TYPE_CONSIGNOR.typeValue);
                } else {
                    expressInfo.setPaymentTypeCode(PaymentType.PAYMENT_TYPE_RECEIVER.typeValue);
                }
            }
        });

        valueInsuranceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking zeroes both insurance values and their fields. Checking keeps the
                // current values and only enables the inputs.
                if (!isChecked) {
                    resetValueInsurance();
                }
                enableInsuranceInput(isChecked);
                refreshTotalPriceTextViewAndUpdateModel();
            }
        });

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValidateClickListener.onValidateClick();
            }
        });
    }

    /**
     * Parses the count text written by updateAvailableNumberView, so zero means no bill numbers
     * have been loaded.
     */
    private boolean validateInput() {
        int availableWaybillCount = Integer.parseInt(availableBillCountTextView.getText().toString());
        return availableWaybillCount != 0;
    }

    private void enableInsuranceInput(boolean enable) {
        valueEditText.setEnabled(enable);
        feeInsuranceEditText.setEnabled(enable);
        declaredValueTitle.setEnabled(enable);
        declaredPriceTitle.setEnabled(enable);
    }

    private void resetValueInsurance() {
        expressInfo.setInsurancePrice(0);
        expressInfo.setDeclareValue(0);
        valueEditText.setText(String.valueOf(expressInfo.getDeclareValue()));
        feeInsuranceEditText.setText(String.valueOf(expressInfo.getInsurancePrice()));
    }

    private void refreshValueInsuranceCheckBox() {
        valueInsuranceCheckBox.setChecked(expressInfo.getInsurancePrice() > 0);
    }

    /**
     * The model receives the unrounded total, while the label shows two decimals. For example,
     * freight 20, insurance 2.5 and discount 5 store 17.5 and display "17.50".
     */
    public void refreshTotalPriceTextViewAndUpdateModel() {
        double totalPrice = expressInfo.getFreight() + expressInfo.getInsurancePrice() - expressInfo.getDiscountFee();
        expressInfo.setTotalPrice(totalPrice);
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        totalPriceTextView.setText(decimalFormat.format(totalPrice));
    }

    /**
     * The label shows the money string as given, while the discount uses its parsed value, so the
     * string must be a valid double.
     */
    public void updateSFTicket(String sfTicketMoney, String sfTicketNumber) {
        sfTicketTextView.setText(sfTicketMoney);
        expressInfo.setSfTicketNumber(sfTicketNumber);
        expressInfo.setDiscountFee(Double.parseDouble(sfTicketMoney));
        refreshTotalPriceTextViewAndUpdateModel();
    }

    public void setOnPrintListener(OnPrintListener onPrintListener) {
        this.onPrintListener = onPrintListener;
    }

    public void setModel(ElectronicInfo electronicInfo, List<String> availableBillNumbers) {
        refreshUi(electronicInfo, availableBillNumbers);
    }

    /**
     * expressInfo is assigned first because every following step, and any listener fired by these
     * setText and setChecked calls, reads it. enableInsuranceInput is called directly because
     * setChecked fires the checkbox listener only when the state actually changes.
     */
    private void refreshUi(ElectronicInfo electronicInfo, List<String> availableBillNumbers) {
        expressInfo = electronicInfo.getExpressInfo();
        valueEditText.setText(String.valueOf(expressInfo.getDeclareValue()));
        feeInsuranceEditText.setText(String.valueOf(expressInfo.getInsurancePrice()));
        sfTicketTextView.setText(String.valueOf(expressInfo.getDiscountFee()));
        updateAvailableNumberView(availableBillNumbers);
        valueInsuranceCheckBox.setChecked(expressInfo.getInsurancePrice() > 0);
        enableInsuranceInput(valueInsuranceCheckBox.isChecked());
        refreshPaymentType();
        refreshTotalPriceTextViewAndUpdateModel();
    }


    /**
     * Only the receiver code "2" selects receiver pay; null, "1" or the third-party "3" select
     * sender pay. If this changes the checked button, the group listener writes the matching code
     * back into the model.
     */
    private void refreshPaymentType() {
        String paymentType = expressInfo.getPaymentTypeCode();
        if (PaymentType.PAYMENT_TYPE_RECEIVER.typeValue.equals(paymentType)) {
            this.paymentType.check(R.id.receiver_pay);
        } else {
            this.paymentType.check(R.id.sender_pay);
        }
    }

    public interface OnPrintListener {
        void onPrint();
    }

    public void setOnValidateClickListener(OnValidateClickListener onValidateClickListener) {
        this.onValidateClickListener = onValidateClickListener;
    }

    public interface OnValidateClickListener {
        void onValidateClick();
    }
}
