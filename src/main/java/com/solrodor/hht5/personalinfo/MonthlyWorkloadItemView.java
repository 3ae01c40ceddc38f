/*
 * A list row that shows one month of workload: it inflates its layout once, and updateData fills
 * the month label and the collected and delivered counts from a MonthlyWorkloadStatistics value.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.MonthlyWorkloadStatistics;
import com.solrodor.hht5.util.StringUtil;

public class MonthlyWorkloadItemView extends FrameLayout {

    private TextView date;
    private TextView monthlyCollected;
    private TextView monthlyDelivered;

    public MonthlyWorkloadItemView(Context context) {
        super(context);
        initUi();
    }

    public MonthlyWorkloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public MonthlyWorkloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }

    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.monthly_workload_statistics_item, this, true);
        date = (TextView) findViewById(R.id.date);
        monthlyCollected = (TextView) findViewById(R.id.monthly_collected);
        monthlyDelivered = (TextView) findViewById(R.id.monthly_delivered);
    }

    /**
     * Expects stats and its date to be non-null; each call overwrites all three labels, so a
     * recycled row never keeps old values.
     */
    public void updateData(MonthlyWorkloadStatistics stats) {
        int month = stats.getDate().getMonthOfYear();
        // Only the month number reaches the label, put into the month_template string resource
        // through StringUtil, so rows from the same month of different years look the same.
        date.setText(StringUtil.formatTemplateString(getContext(), R.string.month_template, month));
        // The counts are shown as plain decimal numbers with no grouping, so 1200 shows as "1200".
        monthlyCollected.setText(String.valueOf(stats.collected));
        monthlyDelivered.setText(String.valueOf(stats.delivered));
    }
}
