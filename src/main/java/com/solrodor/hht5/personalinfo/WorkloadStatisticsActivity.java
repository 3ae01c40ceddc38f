/*
 * Shows workload counts as a column chart of the past seven days, drawn by a local HTML page in a
 * WebView, and as a pie of collected against delivered counts for one month with both totals
 * beside it. LoadDataTask reads everything from RuntimeDatabaseHelper off the main thread and then
 * binds both views. Each tap on the pie loads the next older month in a background task, cycling
 * through the current month and the two before it. The public getters give the page its chart
 * values through the javatojs interface.
 */
package com.solrodor.hht5.personalinfo;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;
import com.androidplot.ui.TextOrientationType;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.YPositionMetric;
import com.androidplot.ui.widget.TextLabelWidget;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Column2D;
import com.solrodor.hht5.domain.DailyWorkloadStatistics;
import com.solrodor.hht5.domain.MonthlyWorkloadStatistics;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class WorkloadStatisticsActivity extends HHT5BaseActivity {
    private TextView monthlyCollectedCount;
    private WebView historyView;
    private PieChart pie;
    private Segment segmentCollected;
    private Segment segmentDelivered;
    private TextView monthlyDeliveredCount;

    private RuntimeDatabaseHelper helper;
    private Column2D column2D;
    private MonthlyWorkloadStatistics workloadStatistics;
    private DailyWorkloadStatistics workloadToday;
    /**
     * The month offset of the next load. loadWorkloadStatistics reads with it and then increments
     * it, so after a load it is one past the month held in workloadStatistics. bindMonthlyData
     * relies on that and resets it to 0 once it reaches 3.
     */
    private int monthAgo;
    /**
     * The task started by the last pie tap, kept so a new tap can be ignored while it runs; the
     * first load in LoadDataTask is not stored here.
     */
    private AsyncTask<Void, Void, Void> workloadStatisticsAsyncTask;

    public WorkloadStatisticsActivity() {
        super(R.layout.workload_statistics_content_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
        loadDataInBackground();
    }

    private void initUi() {
        setActivityTitle(R.string.workload_statistics_title);
        monthlyCollectedCount = (TextView) findViewById(R.id.monthly_collected_count);
        monthlyDeliveredCount = (TextView) findViewById(R.id.monthly_delivered_count);
        historyView = (WebView) findViewById(R.id.history_graph);
        historyView.setHorizontalScrollBarEnabled(false);
        historyView.setVerticalScrollBarEnabled(false);
        // Key-up events from the WebView are passed to the activity's onKeyUp and consumed; other
        // key actions return false and are left to the WebView.
        historyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    WorkloadStatisticsActivity.this.onKeyUp(keyCode, event);
                    return true;
                } else {
                    return false;
                }
            }
        });
        initPie();
    }

    private void initListener() {
        pie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running task is left to finish, since its load may already have advanced
                // monthAgo; the tap is ignored until that month has been bound.
                if (workloadStatisticsAsyncTask != null
                        && workloadStatisticsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                workloadStatisticsAsyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        loadWorkloadStatistics();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        bindMonthlyData();
                    }
                };
                workloadStatisticsAsyncTask.execute();
            }
        });
    }

    private  void initPie() {
        pie = (PieChart) findViewById(R.id.pie_chart);
        pie.getBackgroundPaint().setColor(Color.TRANSPARENT);
        pie.getBorderPaint().setColor(Color.TRANSPARENT);
        pie.setPadding(0, 0, 0, 0);
        setPieTitleStyle();
    }

    private void setPieTitleStyle() {
        TextLabelWidget titleWidget = pie.getTitleWidget();
        titleWidget.setOrientation(TextOrientationType.HORIZONTAL);
        Resources res = getResources();
        float textSize = res.getDimension(R.dimen.personal_workload_pie_text);
        float pieHeight = res.getDimension(R.dimen.personal_workload_pie_height);
        // The title's offset from the pie centre, as a fraction of pie height, equal to one text
        // size: a 20-unit text on a 200-unit pie gives -0.1.
        float yPosition = -textSize / pieHeight;
        titleWidget.getLabelPaint().setTextSize(textSize);
        titleWidget.getPositionMetrics().setYPositionMetric(new YPositionMetric(yPosition, YLayoutStyle.RELATIVE_TO_CENTER));
        titleWidget.getLabelPaint().setColor(res.getColor(R.color.personal_workload_pie_text_color));
    }

    /**
     * Runs on LoadDataTask's background thread. It must set helper before loadWorkloadStatistics
     * uses it, and fill column2D before bindGraphData starts the page that reads it through the
     * getters.
     */
    private void loadData() {
        helper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        workloadToday = helper.loadWorkloadStatisticsToday();
        column2D = helper.loadWorkloadStatisticsForPastDays(7);
        loadWorkloadStatistics();
    }

    private void loadWorkloadStatistics() {
        workloadStatistics = helper.loadWorkloadStatisticsMonthAgo(monthAgo++);
    }

    private void bindData() {
        bindGraphData();
        bindMonthlyData();
    }

    private void bindMonthlyData() {
        // monthAgo - 1 is the month just loaded. In a trace, the first load reads month 0 and
        // leaves monthAgo at 1, so the title shows the current month. Taps then read months 1 and
        // 2, which leaves monthAgo at 3; it is reset to 0 here, and the next tap reads the current
        // month again.
        loadPieData(workloadStatistics, Clock.now().minusMonths(monthAgo - 1).getMonthOfYear());
        monthlyCollectedCount.setText(String.valueOf(workloadStatistics.collected));
        monthlyDeliveredCount.setText(String.valueOf(workloadStatistics.delivered));
        if (monthAgo == 3) {
            monthAgo = 0;
        }
    }

    private void loadPieData(MonthlyWorkloadStatistics statistics, int monthOfYear) {
        // The old segments are removed first, so each call leaves only this month's segments on
        // the pie.
        pie.removeSeries(segmentCollected);
        pie.removeSeries(segmentDelivered);
        segmentCollected = new Segment("", statistics.getCollected());
        segmentDelivered = new Segment("", statistics.getDelivered());

        pie.getTitleWidget().setText(getResources().getString(R.string.month_template, monthOfYear));
        int segmentEdgeColor = getResources().getColor(R.color.segment_edge_color);
        // When both counts are zero, only one segment is added, filled with the title text colour,
        // instead of the two coloured segments used otherwise.
        if (statistics.getCollected() == 0 && statistics.getDelivered() == 0) {
            pie.addSeries(segmentCollected, new SegmentFormatter(getResources().getColor(R.color.personal_workload_pie_text_color), segmentEdgeColor, segmentEdgeColor, getResources().getColor(R.color.transparent)));
        } else {
            pie.addSeries(segmentCollected, new SegmentFormatter(getResources().getColor(R.color.segment_collected_fill_color), segmentEdgeColor, segmentEdgeColor, getResources().getColor(R.color.transparent)));
            pie.addSeries(segmentDelivered, new SegmentFormatter(getResources().getColor(R.color.segment_delivered_fill_color), segmentEdgeColor, segmentEdgeColor, getResources().getColor(R.color.transparent)));
        }
        pie.redraw();
    }

    private void bindGraphData() {
        // Enables JavaScript and exposes this activity to the page as javatojs, so
        // columnmulti2d.html can call the public getters below, which read from column2D.
        historyView.getSettings().setJavaScriptEnabled(true);
        historyView.addJavascriptInterface(this, "javatojs");
        historyView.loadUrl("file:///android_asset/columnmulti2d.html");
    }
    
    public long getScaleSpace() {
        return column2D.getScaleSpace();
    }

    public long getEndScale() {
        return column2D.getEndScale();
    }

    public long getStartScale() {
        return column2D.getStartScale();
    }
    
    public String getData() {
        return column2D.getData();  
    }
    
    /**
     * The labels are built relative to the current time from Clock, so they are computed when the
     * page asks for them.
     */
    public String getLabels() {
        return column2D.getLabels(Clock.now());
    }

    private void loadDataInBackground() {
        new LoadDataTask().execute();
    }

    /**
     * Loading is split from binding so the database reads run off the main thread, and the views
     * are only touched in onPostExecute, on the main thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... values) {
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bindData();
        }
    }
}
