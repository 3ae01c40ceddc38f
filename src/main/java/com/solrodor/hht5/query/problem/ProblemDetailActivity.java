/*
 * Shows the full detail of one problem. The problem type and job id come from the Intent; each
 * time the screen resumes, an AsyncTask shows a progress view, asks the ProblemType to query the
 * detail, then either toasts a network error or parses the JSON with the type's token, turns it
 * into DetailItem rows and puts them in a new DetailAdapter. Because the ProblemType carries both
 * the query and the conversion, this activity serves every kind of problem.
 */
package com.solrodor.hht5.query.problem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.problemList.ProblemDetail;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class ProblemDetailActivity extends HHT5BaseActivity {
    private String problemJobId;
    private ProblemType problemType;
    private View queryingContainer;
    private ListView listView;

    public ProblemDetailActivity() {
        super(R.layout.problem_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back to this screen reloads the
        // detail.
        queryProblemDetail();
    }

    private void initUi() {
        listView = (ListView) findViewById(R.id.listView);
        queryingContainer = findViewById(R.id.querying);
        setActivityTitle(R.string.problem_detail_title);
    }

    private void initData() {
        Intent intent = getIntent();
        // ProblemListActivity puts both extras when a row's detail icon is tapped.
        problemType = (ProblemType) intent.getSerializableExtra("problem_type");
        problemJobId = intent.getStringExtra("problem_job_id");
    }

    private void queryProblemDetail() {
        new QueryProblemTask().execute();
    }

    private void hideProgressBarAndShowListView() {
        queryingContainer.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showProblemDetail(List<DetailItem> detailItemList) {
        DetailAdapter adapter = new DetailAdapter();
        adapter.setDetailItemList(detailItemList);
        listView.setAdapter(adapter);
    }

    private class QueryProblemTask extends AsyncTask<Void, Void, HttpResponseResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            queryingContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected HttpResponseResult doInBackground(Void... params) {
            return problemType.queryProblemDetail(problemJobId);
        }

        @Override
        protected void onPostExecute(HttpResponseResult httpResponseResult) {
            // On FAILED the progress view is hidden and the list keeps what it showed before,
            // which on the first load is nothing.
            if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
                Toast.makeText(getApplicationContext(), R.string.net_error_tip, Toast.LENGTH_LONG).show();
                hideProgressBarAndShowListView();
            } else {
                // Any other result type is treated as success and parsed.
                ProblemDetail problemDetail = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), problemType.typeTokenDetail);
                List<DetailItem> detailItemList = problemType.convertToProblemDetailList(ProblemDetailActivity.this, problemDetail);
                hideProgressBarAndShowListView();
                showProblemDetail(detailItemList);
            }
        }
    }
}
