/*
 * Queries the amount already handed in for a date. The date picker starts at today. The query
 * button runs QueryFinanceHandedTask, which reads the picker's text, calls
 * ProxyServer.queryAlreadyGathering on a worker thread and puts the returned string into the sum
 * view.
 */
package com.solrodor.hht5.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.DatePickerView;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class FinanceHandedActivity extends HHT5BaseActivity {

    private TextView handSumTextView;

    private DatePickerView datePickButton;

    private Button queryButton;

    public FinanceHandedActivity() {
        super(R.layout.finance_handed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run first, because initData writes into the date picker found there.
        initUi();
        initData();
    }

    private void initUi() {
        handSumTextView = (TextView) findViewById(R.id.hand_sum_text_view);
        datePickButton = (DatePickerView) findViewById(R.id.date_pick_button);
        queryButton = (Button) findViewById(R.id.query_button);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryFinanceHanded();
            }
        });
        setActivityTitle(R.string.handed_query);
        hideSearchButton();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gets focus back, focus moves to the query button.
        if (hasFocus) {
            queryButton.requestFocusFromTouch();
        }
    }

    private void initData() {
        String ymdOfDate = Clock.getYmdOfDate(Clock.now());
        datePickButton.setText(ymdOfDate);
    }

    private void queryFinanceHanded() {
        // Each click creates a new task, since an AsyncTask can be executed only once.
        QueryFinanceHandedTask queryFinanceHandedTask = new QueryFinanceHandedTask();
        queryFinanceHandedTask.execute();
    }

    private void refreshView(String realGatheringBalance) {
        // The server's string is shown as it is, with no parsing or formatting.
        handSumTextView.setText(realGatheringBalance);
    }

    private class QueryFinanceHandedTask extends QueryTask<Void, Void, String> {

        protected QueryFinanceHandedTask() {
            super(FinanceHandedActivity.this);
        }

        @Override
        protected String doInBackground(Void[] params) {
            ProxyServer proxyServer = new ProxyServer();
            // The date is read when the task runs, so the query uses whatever the picker shows at
            // that moment.
            String ymdOfDate = datePickButton.getText();
            return proxyServer.queryAlreadyGathering(ymdOfDate);
        }

        @Override
        protected void onPostExecute(String result) {
            // The base QueryTask handling runs first, then the result is shown.
            super.onPostExecute(result);
            refreshView(result);
        }
    };

}
