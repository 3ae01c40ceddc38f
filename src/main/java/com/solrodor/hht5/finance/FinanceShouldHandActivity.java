/*
 * Shows the amounts due for a date and lets the user upload them. Query path:
 * QueryRealGatheringTask fetches a RealGathering for the picker's date. A non-EMPTY result is
 * stored in the realGathering field, and then QUERY_SUCCESS is posted to the handler, which copies
 * the amounts into the text views. Upload path: a confirmation dialog starts an UploadTask that
 * shows an "uploading" message, sends the date to ProxyServer and shows a toast for success or
 * failure. The realGathering field is shared: the query task writes it and the handler reads it.
 */
package com.solrodor.hht5.finance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.finance.RealGathering;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.DatePickerView;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class FinanceShouldHandActivity extends HHT5BaseActivity {

    /**
     * The handler does not check msg.what; every message it receives refreshes the views from
     * realGathering.
     */
    private static final int QUERY_SUCCESS = 1;

    private Button uploadButton;

    private TextView throwawayFundTextView;

    private TextView yesterdayTodayPrepayFundTextView;

    private TextView todayPrepayFundTextView;

    private TextView replaceAcceptGoodsFundLateHandTextView;

    private TextView throwawayLateHandTextView;

    private TextView unhandReplaceAcceptGoodsFundTextView;

    private TextView unhandThrowawayFundTextView;

    private TextView replaceAcceptGoodsFundTextView;

    private DatePickerView datePickButton;

    private Button queryButton;

    private TextView handSumTextView;

    /**
     * The latest non-EMPTY query result. It is assigned just before each message is sent, so the
     * handler always has a result to read.
     */
    private RealGathering realGathering;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so the view updates here run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The view names map to the getters as follows: throwaway to Scatter,
            // replace-accept-goods to Cod, unhand to Owe, late hand to Delay, today prepay to
            // ForeCod and yesterday-today prepay to AlreadyForeCod.
            throwawayFundTextView.setText(String.valueOf(realGathering.getScatterGatheringAmt()));
            replaceAcceptGoodsFundTextView.setText(String.valueOf(realGathering.getCodGatheringAmt()));
            unhandThrowawayFundTextView.setText(String.valueOf(realGathering.getScatterOweAmt()));
            unhandReplaceAcceptGoodsFundTextView.setText(String.valueOf(realGathering
                    .getCodOweAmt()));
            throwawayLateHandTextView.setText(String.valueOf(realGathering.getScatterDelayAmt()));
            replaceAcceptGoodsFundLateHandTextView.setText(String.valueOf(realGathering
                    .getCodDelayAmt()));
            todayPrepayFundTextView.setText(String.valueOf(realGathering.getForeCodAmt()));
            yesterdayTodayPrepayFundTextView.setText(String.valueOf(realGathering
                    .getAlreadyForeCodAmt()));
            handSumTextView.setText(String.valueOf(realGathering.getSum()));
        }
    };

    private String ymdOfDate;

    public FinanceShouldHandActivity() {
        super(R.layout.finance_should_hand);
        // The default date is fixed when the activity object is built, so it stays the same for
        // that instance.
        ymdOfDate = Clock.getYmdOfDate(Clock.now());
    }

    private void initUi() {
        uploadButton = (Button) findViewById(R.id.upload_button);
        throwawayFundTextView = (TextView) findViewById(R.id.throwaway_fund_text_view);
        yesterdayTodayPrepayFundTextView = (TextView) findViewById(R.id.yesterday_today_prepay_fund_text_view);
        todayPrepayFundTextView = (TextView) findViewById(R.id.today_prepay_fund_text_view);
        replaceAcceptGoodsFundLateHandTextView = (TextView) findViewById(R.id.replace_accept_goods_fund_late_hand_text_view);
        throwawayLateHandTextView = (TextView) findViewById(R.id.throwaway_late_hand_text_view);
        unhandReplaceAcceptGoodsFundTextView = (TextView) findViewById(R.id.unhand_replace_accept_goods_fund_text_view);
        unhandThrowawayFundTextView = (TextView) findViewById(R.id.unhand_throwaway_fund_text_view);
        replaceAcceptGoodsFundTextView = (TextView) findViewById(R.id.replace_accept_goods_fund_text_view);
        datePickButton = (DatePickerView) findViewById(R.id.date_pick_button);
        queryButton = (Button) findViewById(R.id.query_button);
        handSumTextView = (TextView) findViewById(R.id.hand_sum_text_view);
        setActivityTitle(R.string.should_hand_query);
        hideSearchButton();
    }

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
        // initUi must run first, because initData and initListener use the views it finds.
        initUi();
        initData();
        initListener();
    }

    private void initListener() {
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QueryRealGatheringTask().execute();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. It is final so that the positive button's
                // listener can dismiss it.
                final HHT5Dialog dialog = new HHT5Dialog(FinanceShouldHandActivity.this);
                dialog.setMessage(getString(R.string.sure_upload_money));
                dialog.setTitle(getString(R.string.tip_title));
                dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
                dialog.setPositiveButton(getString(R.string.blacklist_dialog_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upload starts before the dialog closes, and the task reads the date
                        // from the picker when it runs.
                        new UploadTask().execute();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        });
    }

    private void initData() {
        datePickButton.setText(ymdOfDate);
    }

    /**
     * 查询应交
     */
    private class QueryRealGatheringTask extends QueryTask<Object, Void, RealGathering> {

        protected QueryRealGatheringTask() {
            super(FinanceShouldHandActivity.this);
        }

        @Override
        protected RealGathering doInBackground(Object[] params) {
            ProxyServer proxyServer = new ProxyServer();
            String ymdOfDate = datePickButton.getText();
            return proxyServer.queryRealGathering(ymdOfDate);
        }

        @Override
        protected void onPostExecute(RealGathering realGathering) {
            super.onPostExecute(realGathering);
            // The check is by reference against RealGathering.EMPTY. An EMPTY result leaves the
            // previous values on screen and sends no message.
            if (realGathering != RealGathering.EMPTY) {
                FinanceShouldHandActivity.this.realGathering = realGathering;
                handler.sendEmptyMessage(QUERY_SUCCESS);
            }
        }

    }

    private class UploadTask extends QueryTask<Object, Object, Boolean> {

        protected UploadTask() {
            // Uses the QueryTask constructor that takes a message resource, here
            // R.string.uploading. The query tasks use the one-argument constructor.
            super(FinanceShouldHandActivity.this, R.string.uploading);
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            ProxyServer proxyServer = new ProxyServer();
            String ymdOfDate = datePickButton.getText();
            return proxyServer.uploadShouldHand(ymdOfDate);
        }

        @Override
        protected void onPostExecute(Boolean booleanResult) {
            super.onPostExecute(booleanResult);
            // true selects the success text and false the failure text.
            int tipResId = booleanResult.booleanValue() ? R.string.tip_upload_success
                    : R.string.tip_upload_failed;
            // The toast uses the application context.
            Context context = getApplicationContext();
            Toast.makeText(context, tipResId, Toast.LENGTH_LONG).show();
        }

    }

}
