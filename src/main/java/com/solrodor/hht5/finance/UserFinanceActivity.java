/*
 * Finance menu screen. Each button opens another finance activity through FinanceClickListener,
 * except the cash query button. That one toggles a nested group holding the handed, unhanded and
 * should-hand buttons, and swaps its right-hand indicator drawable. onCreate looks up the views,
 * sets the title and initial focus, then attaches listeners; no other state is kept.
 */
package com.solrodor.hht5.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrodor.hht5.R;
import com.solrodor.hht5.invoice.OtherBillPrintActivity;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class UserFinanceActivity extends HHT5BaseActivity {
    private Button taxPrintButton;
    private Button cashQueryButton;
    private Button monthlyButton;
    private Button cardConsumeButton;
    
    private View childOperateQueryView;
    private Button handedButton;
    private Button unhandButton;
    private Button shouldHandButton;

    public UserFinanceActivity() {
        super(R.layout.user_finance);
    }

    private void initUi() {
        cardConsumeButton = (Button) findViewById(R.id.card_consume_button);
        monthlyButton = (Button) findViewById(R.id.monthly_button);
        cashQueryButton = (Button) findViewById(R.id.cash_query_button);
        taxPrintButton = (Button) findViewById(R.id.tax_print_button);
        childOperateQueryView = findViewById(R.id.child_operate_query);
        handedButton = (Button) findViewById(R.id.handed_button);
        unhandButton = (Button) findViewById(R.id.unhand_button);
        shouldHandButton = (Button)findViewById(R.id.should_hand_button);
         
        setActivityTitle(R.string.my_finance);
        // Gives the tax print button initial focus.
        taxPrintButton.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
    }

    private void initListener() {
        taxPrintButton.setOnClickListener(new FinanceClickListener(OtherBillPrintActivity.class));
        cashQueryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state before toggling. If the group was visible, it becomes GONE and
                // the indicator becomes ic_shipment_more. If it was hidden, it becomes VISIBLE and
                // shows bg_spinner_triangle. The left icon stays ic_cash_query, and the zeros
                // leave top and bottom empty.
                boolean childOperateQueryViewVisible = isChildOperateQueryViewVisible();
                childOperateQueryView.setVisibility(childOperateQueryViewVisible ? View.GONE : View.VISIBLE);
                cashQueryButton.setCompoundDrawablesWithIntrinsicBounds(
                		R.drawable.ic_cash_query,0, detailDisclosureDrawableId(childOperateQueryViewVisible), 0);
            }

            private int detailDisclosureDrawableId(boolean childOperateQueryViewVisible) {
                return childOperateQueryViewVisible ? R.drawable.ic_shipment_more : R.drawable.bg_spinner_triangle;
            }

            private boolean isChildOperateQueryViewVisible() {
                return childOperateQueryView.getVisibility() == View.VISIBLE;
            }
        });
        handedButton.setOnClickListener(new FinanceClickListener(FinanceHandedActivity.class));
        unhandButton.setOnClickListener(new FinanceClickListener(FinanceUnhandActivity.class));
        shouldHandButton.setOnClickListener(new FinanceClickListener(FinanceShouldHandActivity.class));
        monthlyButton.setOnClickListener(new FinanceClickListener(MonthlyActivity.class));
        cardConsumeButton.setOnClickListener(new FinanceClickListener(CardConsumeActivity.class));
    }

    /**
     * Starts its target with an explicit intent from this activity. The intent carries no extras,
     * so the target activity receives no data from this screen.
     */
    private class FinanceClickListener implements View.OnClickListener {
        private final Class targetActivityClass;

        private FinanceClickListener(Class targetActivityClass) {
            this.targetActivityClass = targetActivityClass;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(UserFinanceActivity.this, targetActivityClass));
        }
    }
}
