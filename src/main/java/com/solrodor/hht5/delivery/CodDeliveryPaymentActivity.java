/*
 * Screen where the cash-on-delivery amount and payment method are chosen for one bill and handed
 * back to the caller. The amount and pay type arrive as intent extras, and the amount field keeps
 * codMoney in step as it is edited. Picking credit card starts an external card payment whose
 * success ends the screen the same way as the confirm button. The result uses the same extra keys
 * as the input.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.deliverydetail.ValidateBySmsTask;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.CreditCardUtil;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class CodDeliveryPaymentActivity extends HHT5BaseActivity {
    private PayTypeAdapter payTypeAdapter;

    private String billNumber;
    private float codMoney;
    private CodPayType codPayType;
    private EditText codMoneyText;
    private View successButton;
    private ListView payTypeListView;
    private View validateBySmsView;
    private static final int PAY_BY_CREDIT_CARD_REQUEST = 100;

    public CodDeliveryPaymentActivity() {
        super(R.layout.cod_delivery_payment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are looked up before listeners attach to them, and codPayType
        // is read from the intent before the list marks it as checked.
        initUi();
        initListener();
        initData();
        initPayTypeListView();
    }

    private void initData() {
        Intent intent = getIntent();
        codMoney = intent.getFloatExtra("cod_money", 0.0f);
        initPayType(intent);
        // The ternary yields an Object, so an amount of 0 shows an empty field rather than 0.0,
        // while an amount such as 12.5 shows as 12.5.
        codMoneyText.setText(String.valueOf(codMoney == 0.0f ? "" : codMoney));

        billNumber = intent.getStringExtra("billNumber");

        // Created only for its hook on codMoneyText: every value it reports is copied into
        // codMoney, so the amount sent back is the last one accepted from the field.
        new DecimalNormalizer(codMoneyText, Constants.TWO_DECIMAL) {
            @Override
            protected void onValueChanged(float value) {
                codMoney = value;
            }
        };

        this.setActivityTitle(getString(R.string.cod_payment_title));
    }

    private void initPayType(Intent intent) {
        int payType = intent.getIntExtra("cod_pay_type", CodPayType.PAY_CASH.getValue());
        // Pay type codes start at 1 and follow declaration order, so the code minus one is the
        // enum index. For example, code 3 gives index 2, PAY_BY_CREDIT_CARD, while an out-of-range
        // code such as 0 falls back to cash.
        int ordinal = payType - 1;
        if (ordinal >= 0 && ordinal < CodPayType.values().length) {
            codPayType = CodPayType.values()[ordinal];
        } else {
            codPayType = CodPayType.PAY_CASH;
        }
    }

    private void initListener() {
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCodPayResult();
            }
        });
        validateBySmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ValidateBySmsTask(getApplicationContext()).execute(billNumber);
            }
        });

        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row only records the method, except for credit card, which goes
                // straight to the card payment flow.
                codPayType = payTypeAdapter.getItem(position);
                if (codPayType == CodPayType.PAY_BY_CREDIT_CARD) {
                    gotoCreditCardActivity();
                }
            }
        });
    }

    private void gotoCreditCardActivity() {
        // A card payment needs a positive amount; otherwise only a hint is shown, and the
        // credit-card choice stays recorded.
        if (codMoney <= 0.0f) {
            Toast.makeText(this, R.string.pay_by_credit_card_tip, Toast.LENGTH_SHORT).show();
        } else {
            // The amount is sent in hundredths as a whole number, so 12.5 becomes 1250.
            long paymentAmount = Math.round(codMoney * 100);
            String payTypeString = String.valueOf(CodPayType.PAY_BY_CREDIT_CARD.getValue());
            Intent intent = CreditCardUtil.getCreditCardIntent(payTypeString, billNumber, paymentAmount);
            startActivityForResult(intent, PAY_BY_CREDIT_CARD_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A card payment that is cancelled or fails leaves the screen open so another choice can
        // be made.
        if (requestCode == PAY_BY_CREDIT_CARD_REQUEST && resultCode == RESULT_OK) {
            setCodPayResult();
        }
    }

    public void setCodPayResult() {
        Intent data = new Intent();
        data.putExtra("cod_pay_type", codPayType.getValue());
        data.putExtra("cod_money", codMoney);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initUi() {
        this.codMoneyText = (EditText) findViewById(R.id.cod_money);
        this.successButton = findViewById(R.id.success_button);
        this.validateBySmsView = findViewById(R.id.validate_by_sms);
        this.payTypeListView = (ListView) findViewById(R.id.cod_pay_type_list_view);
    }

    private void initPayTypeListView() {
        payTypeAdapter = new PayTypeAdapter();
        payTypeListView.setAdapter(payTypeAdapter);
        // The saved pay type is preselected by its enum index, which matches the adapter's row
        // order.
        payTypeListView.setItemChecked(codPayType.ordinal(), true);
    }

    private class PayTypeAdapter extends HHT5BaseAdapter<CodPayTypeItemView> {

        @Override
        protected void updateView(CodPayTypeItemView view, int position) {
            // The row highlight comes from the ListView's checked position, not from codPayType.
            boolean isChecked = payTypeListView.getCheckedItemPosition() == position;
            view.refreshUi(getItem(position), isChecked);
        }

        @Override
        protected CodPayTypeItemView buildView(ViewGroup parent) {
            return new CodPayTypeItemView(parent.getContext());
        }

        @Override
        public int getCount() {
            return CodPayType.values().length;
        }

        @Override
        public CodPayType getItem(int position) {
            return CodPayType.values()[position];
        }
    }

}
