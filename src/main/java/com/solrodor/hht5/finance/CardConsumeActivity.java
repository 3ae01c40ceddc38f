/*
 * Shows a card's yesterday balance, current balance, today's consumption and offset consumption. A
 * click on the query button runs a QueryTask that loads the record from ProxyServer on a worker
 * thread. On the UI thread the task then shows a toast for a FAILED result, or parses the JSON
 * into a ConsumptionRecord and fills the four text views. The date button starts out showing
 * yesterday's date.
 */
package com.solrodor.hht5.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.finance.ConsumptionRecord;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class CardConsumeActivity extends HHT5BaseActivity {

    private TextView neutralizeConsumeTextView;

    private TextView todayConsumeTextView;

    private TextView yesterdayBalanceTextView;

    private Button datePickButton;

    private TextView balanceTextView;

    private View queryButton;

    public CardConsumeActivity() {
        // Gives the layout resource to the base activity. onCreate then looks up its views by id.
        super(R.layout.finance_card_consume);
    }

    private void initUi() {
        neutralizeConsumeTextView = (TextView) findViewById(R.id.neutralize_consume_text_view);
        todayConsumeTextView = (TextView) findViewById(R.id.today_consume_text_view);
        yesterdayBalanceTextView = (TextView) findViewById(R.id.yesterday_balance_text_view);
        datePickButton = (Button) findViewById(R.id.date_pick_button);
        balanceTextView = (TextView) findViewById(R.id.balance_text_view);
        queryButton = findViewById(R.id.query_button);
        setActivityTitle(R.string.card_consume);
        hideSearchButton();
    }

    /**
     * Each time the window gets focus back, focus moves to the query button.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            queryButton.requestFocusFromTouch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run first, because initDate and initListener use the views it finds.
        initUi();
        initDate();
        initListener();
    }

    private void initListener() {
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QueryTask<Void, Void, HttpResponseResult>(CardConsumeActivity.this) {
                    @Override
                    protected HttpResponseResult doInBackground(Void... params) {
                        ProxyServer proxyServer = new ProxyServer();
                        return proxyServer.loadConsumptionRecord();
                    }

                    @Override
                    protected void onPostExecute(HttpResponseResult httpResponseResult) {
                        // Only FAILED counts as an error. Any other result type is treated as
                        // holding JSON to parse.
                        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                            Toast.makeText(CardConsumeActivity.this, R.string.query_fail_text,
                                    Toast.LENGTH_SHORT).show();
                            // Both branches pass the result on to QueryTask's own onPostExecute.
                            super.onPostExecute(httpResponseResult);
                        } else {
                            String responseResult = httpResponseResult.getResponseResult();
                            // The TypeToken tells JsonConverter to build a ConsumptionRecord,
                            // which makes the cast below match.
                            TypeToken<?> typeToken = TypeToken.get(ConsumptionRecord.class);
                            Object object = JsonConverter
                                    .convertJsonToObject(responseResult, typeToken);
                            ConsumptionRecord consumptionRecord = (ConsumptionRecord) object;
                            refreshView(consumptionRecord);
                            super.onPostExecute(httpResponseResult);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Each value is shown through String.valueOf with no number formatting applied.
     */
    private void refreshView(ConsumptionRecord consumptionRecord) {
        yesterdayBalanceTextView.setText(String.valueOf(consumptionRecord.getYesterdayBalance()));
        balanceTextView.setText(String.valueOf(consumptionRecord.getTodayBalance()));
        todayConsumeTextView.setText(String.valueOf(consumptionRecord.getTodayConsume()));
        neutralizeConsumeTextView.setText(String.valueOf(consumptionRecord.getOffsetConsume()));
    }

    private void initDate() {
        // Sets the date label to yesterday in the format returned by Clock.getYmdOfDate.
        String ymdOfDate = Clock.getYmdOfDate(Clock.yesterday());
        datePickButton.setText(ymdOfDate);
    }

}
