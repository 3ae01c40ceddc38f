/*
 * The workload panel of the personal tab, showing today's collected, delivered, delivery-failed
 * and collect-failed counts. It keeps the bound DailyWorkloadStatistics and redraws all four
 * labels from it on each bind or refresh; the two failure counts are hidden when zero and
 * highlighted otherwise.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.DailyWorkloadStatistics;

public class PersonalWorkloadBlock extends FrameLayout{

    private TextView collected;
    private TextView dispatched;
    private TextView deliveryFailed;
    private TextView collectFailed;

    /**
     * Never null after construction, since init binds DailyWorkloadStatistics.EMPTY before any
     * caller can; bindModel with null would make refresh fail.
     */
    private DailyWorkloadStatistics workload;

    public PersonalWorkloadBlock(Context context) {
        super(context);
        init();
    }

    public PersonalWorkloadBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalWorkloadBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initUi();
        // Gives the labels values from the empty model before the host binds real data.
        bindModel(DailyWorkloadStatistics.EMPTY);
    }

    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.personal_info_workload_block, this, true);
        collected = (TextView) findViewById(R.id.today_collected);
        dispatched = (TextView) findViewById(R.id.today_delivered);
        deliveryFailed = (TextView) findViewById(R.id.today_delivery_failed);
        collectFailed = (TextView) findViewById(R.id.today_collect_failed);
    }

    public void bindModel(DailyWorkloadStatistics workload) {
        this.workload = workload;
        refresh();
    }

    /**
     * Redraws from the current model, so a caller that changed the bound object can call this
     * without binding again.
     */
    public void refresh() {
        setPlainText(collected, workload.getCollected());
        setPlainText(dispatched, workload.getDelivered());
        setFormattedText(deliveryFailed, workload.getDeliveryFailed());
        setFormattedText(collectFailed, workload.getCollectFailed());
    }

    /**
     * Zero shows blank text in the normal color; any other value, such as 3, shows "3" in the
     * warning color.
     */
    private void setFormattedText(TextView view, long value) {
        String valueString = value == 0 ? "" : String.valueOf(value);
        view.setText(valueString);
        int textColor = value == 0 ? getResources().getColor(R.color.personal_workload_text_color) :
                getResources().getColor(R.color.personal_workload_warning_text_color);
        view.setTextColor(textColor);
    }

    private void setPlainText(TextView view, long value) {
        view.setText(String.valueOf(value));
    }
}
