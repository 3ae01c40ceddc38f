/*
 * Shows the receivable balances for the login session's origin code as a list with their total,
 * and opens a detail screen per customer. onCreate finds the views, sets the item-click listener,
 * attaches an empty MonthlyAdapter and then starts a background query. When the query does not
 * fail, the JSON list replaces the adapter's data and its balances are summed into the total text;
 * on failure only a toast is shown. Clicking a row passes that row's customer number to
 * MonthlyDetailActivity.
 */
package com.solrodor.hht5.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.finance.ReceivableBalance;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.text.DecimalFormat;
import java.util.List;

public class MonthlyActivity extends HHT5BaseActivity {

    private ListView monthlyListView;
    private TextView handSumTextView;
    private MonthlyAdapter adapter;

    public MonthlyActivity() {
        super(R.layout.finance_monthly);
    }

    private void initUi() {
        hideSearchButton();
        monthlyListView = (ListView) findViewById(R.id.monthly_list_view);
        handSumTextView = (TextView) findViewById(R.id.hand_sum_text_view);
        setActivityTitle(R.string.monthly);
    }

    /**
     * initData must run before the query starts, because refreshUi hands the result to the adapter
     * it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
        initData();
        queryReceivableBalance();
    }

    private void initData() {
        adapter = new MonthlyAdapter();
        monthlyListView.setAdapter(adapter);
    }

    private void queryReceivableBalance() {
        QueryReceivableBalanceTask task = new QueryReceivableBalanceTask();
        task.execute();
    }

    private void initListener() {
        monthlyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the row's customer number under the extra key
                // monthly_account.
                final ReceivableBalance receivableBalance = adapter.getItem(position);
                gotoMonthlyDetailActivity(receivableBalance.getCustomerNumber());
            }
        });
    }

    private void gotoMonthlyDetailActivity(String monthlyAccount) {
        Intent intent = new Intent(this, MonthlyDetailActivity.class);
        intent.putExtra("monthly_account", monthlyAccount);
        startActivity(intent);
    }

    /**
     * "#0.00" prints two decimals and at least one integer digit: 0.5 becomes "0.50" and 1234.567
     * becomes "1234.57".
     */
    private void refreshSumTextView(double totalBalance) {
        DecimalFormat myFormatter = new DecimalFormat("#0.00");
        String moneyStr = myFormatter.format(totalBalance);
        handSumTextView.setText(moneyStr);
    }

    /**
     * A plain double sum; an empty list gives 0, displayed as "0.00".
     */
    private double calculateTotalBalance(List<ReceivableBalance> receivableBalanceList) {
        double totalBalance = 0;
        for (ReceivableBalance receivableBalance : receivableBalanceList) {
            totalBalance += receivableBalance.getBalance();
        }
        return totalBalance;
    }

    /**
     * Called only after a non-failed result; the parsed list becomes the adapter's backing list,
     * the total is recomputed from that same list, and focus moves to the list.
     */
    private void refreshUi(HttpResponseResult httpResponseResult) {
        List<ReceivableBalance> receivableBalanceList = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), new TypeToken<List<ReceivableBalance>>() {
        });
        adapter.setData(receivableBalanceList);
        refreshSumTextView(calculateTotalBalance(receivableBalanceList));
        monthlyListView.requestFocus();
    }


    private class MonthlyAdapter extends HHT5BaseAdapter<MonthlyItemView> {

        /**
         * Starts empty, so getCount returns 0 and the list shows nothing until the first
         * successful query.
         */
        private List<ReceivableBalance> receivableBalanceList;

        private MonthlyAdapter() {
            super();
            this.receivableBalanceList = Lists.newArrayList();
        }

        @Override
        protected void updateView(MonthlyItemView view, int itemPosition) {
            view.refreshItemView(getItem(itemPosition));
        }

        @Override
        protected MonthlyItemView buildView(ViewGroup parent) {
            return new MonthlyItemView(MonthlyActivity.this);
        }

        @Override
        public int getCount() {
            return receivableBalanceList.size();
        }

        @Override
        public ReceivableBalance getItem(int position) {
            return receivableBalanceList.get(position);
        }

        /**
         * Keeps the given list itself as the backing list, then notifies the ListView to redraw.
         */
        public void setData(List<ReceivableBalance> receivableBalanceList) {
            this.receivableBalanceList = receivableBalanceList;
            this.notifyDataSetChanged();
        }


    }


    private class QueryReceivableBalanceTask extends QueryTask<Void, Void, HttpResponseResult> {

        protected QueryReceivableBalanceTask() {
            super(MonthlyActivity.this);
        }

        @Override
        protected HttpResponseResult doInBackground(Void... params) {
            // The origin code is read on the background thread, when the task runs.
            String originCode = Configuration.getLoginSessionOriginCode();
            return new ProxyServer().queryReceivableBalance(originCode);
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {
            super.onPostExecute(httpResponseResult);
            // On failure the list and total keep what they showed before, and refreshUi is
            // skipped.
            if (httpResponseResult.isFailed()) {
                Toast.makeText(getApplicationContext(), R.string.net_error_tip, Toast.LENGTH_LONG).show();
                return;
            }
            refreshUi(httpResponseResult);

        }
    }
}
