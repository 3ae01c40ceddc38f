/*
 * Shows the outcome of an SF ticket check by switching between two blocks of one inflated layout.
 * buildView picks either the never-used block, filled with the ticket's status, money, weight,
 * validity dates and usage ranges, or the used block, which shows only the fail reason, and hides
 * the other one. Views are looked up once in initView and rewritten on each buildView call.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.SFTicketResult;

public class SFTicketResultView extends LinearLayout {

    private LinearLayout hasUsedView;
    private LinearLayout neverUsedView;
    private TextView statusView;
    private TextView weightView;
    private TextView moneyView;
    private TextView effectDateView;
    private TextView invalidDateView;
    private TextView useRangeView;
    private TextView extendUseRangeView;
    private TextView failReasonVIew;

    public SFTicketResultView(Context context) {
        super(context);
        initView();
    }

    public SFTicketResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain both blocks and every id looked up below, since each constructor
        // runs this lookup before any buildView call.
        layoutInflater.inflate(R.layout.sf_coin_result_view, this, true);
        neverUsedView = (LinearLayout) findViewById(R.id.sf_ticket_never_used_block);
        hasUsedView = (LinearLayout) findViewById(R.id.sf_ticket_has_used_block);
        statusView = (TextView) findViewById(R.id.sf_coin_status);
        weightView = (TextView) findViewById(R.id.sf_coin_weight);
        moneyView = (TextView) findViewById(R.id.sf_coin_money);
        effectDateView = (TextView) findViewById(R.id.sf_coin_effect_date);
        invalidDateView = (TextView) findViewById(R.id.sf_coin_invalid_date);
        useRangeView = (TextView) findViewById(R.id.sf_coin_use_range);
        extendUseRangeView = (TextView) findViewById(R.id.sf_coin_extend_use_range);
        failReasonVIew = (TextView) findViewById(R.id.sf_ticket_fail_reason);
    }

    /**
     * The result must not be null; the method can be called again with a new result, and the
     * fields in the block being hidden keep their old text.
     */
    public void buildView(SFTicketResult sfTicketResult) {
        if (sfTicketResult.isNeverUsed()) {
            buildNeverUsedView(sfTicketResult);
        } else {
            buildUsedView(sfTicketResult);
        }
    }

    private void buildUsedView(SFTicketResult sfTicketResult) {
        // Showing one block and setting the other to GONE leaves exactly one of them visible,
        // whichever state was shown before.
        hasUsedView.setVisibility(VISIBLE);
        neverUsedView.setVisibility(GONE);
        failReasonVIew.setText(sfTicketResult.getFailReason());
    }

    /**
     * Fills seven text fields and leaves the fail reason text as it was.
     */
    private void buildNeverUsedView(SFTicketResult sfTicketResult) {
        neverUsedView.setVisibility(VISIBLE);
        hasUsedView.setVisibility(GONE);
        statusView.setText(sfTicketResult.getStatus());
        moneyView.setText(sfTicketResult.getMoney());
        weightView.setText(sfTicketResult.getWeight());
        effectDateView.setText(sfTicketResult.getEffectTime());
        invalidDateView.setText(sfTicketResult.getInvalidTime());
        useRangeView.setText(sfTicketResult.getUseRange());
        extendUseRangeView.setText(sfTicketResult.getExtendUseRange());
    }
}
