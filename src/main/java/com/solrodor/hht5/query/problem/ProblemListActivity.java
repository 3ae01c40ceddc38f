/*
 * Lists the problems of one ProblemType taken from the Intent. Each resume starts an AsyncTask
 * that fetches the list through ProxyServer, has the type turn it into row view models and hands
 * them to a ProblemAdapter. Row clicks come back through the adapter's listeners: the detail icon
 * opens ProblemDetailActivity and the appeal icon opens ProblemAppealActivity, each with the
 * extras those screens read.
 */
package com.solrodor.hht5.query.problem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.problemList.LostProblem;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class ProblemListActivity extends HHT5BaseActivity {
    private ProblemType problemType;
    private ListView problemListView;
    private ProblemAdapter problemAdapter;
    private View progressBarView;

    public ProblemListActivity() {
        super(R.layout.query_problem_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi runs first: it reads problemType from the Intent and finds the ListView that
        // initData attaches the adapter to.
        initUi();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the appeal or detail screen fetches the list
        // again from the server.
        new QueryProblemListTask().execute(problemType);

    }

    private void initUi() {
        problemType = (ProblemType) getIntent().getSerializableExtra("problem_type");
        problemListView = (ListView) findViewById(R.id.problem_listView);
        progressBarView = findViewById(R.id.query_progress_bar);
        hideSearchButton();
        setActivityTitle(problemType.typeName);
    }


    private void initData() {
        problemAdapter = new ProblemAdapter();
        problemAdapter.setOnAppealListener(new ProblemAdapter.OnAppealListener() {
            @Override
            public void onAppeal(ProblemListViewModel problemListViewModel) {
                gotoAppealActivity(problemListViewModel);
            }
        });
        problemAdapter.setOnQueryDetailListener(new ProblemAdapter.OnQueryDetailListener() {
            @Override
            public void onQueryDetail(ProblemListViewModel problemListViewModel) {
                gotoProblemDetailActivity(problemListViewModel.getJobId());
            }
        });
        problemListView.setAdapter(problemAdapter);
    }


    private void gotoProblemDetailActivity(String jobId) {
        Intent intent = new Intent(this, ProblemDetailActivity.class);
        // The ProblemType goes as a Serializable extra so the detail screen can run the same
        // type's query and conversion.
        intent.putExtra("problem_type", problemType);
        intent.putExtra("problem_job_id", jobId);
        startActivity(intent);
    }

    private void gotoAppealActivity(ProblemListViewModel problemListViewModel) {
        Intent intent = new Intent(this, ProblemAppealActivity.class);
        intent.putExtra("problem_job_id", problemListViewModel.getJobId());
        // On the appeal screen, the category shown is the type name, and the duty level shown is
        // the row's type value.
        intent.putExtra("category_for_problem", problemType.typeName);
        intent.putExtra("level_for_duty",problemListViewModel.getType());
        // judgeType is fixed at 0 here.
        intent.putExtra("judgeType", 0);
        intent.putExtra("billNumber", problemListViewModel.getBillNumber());
        startActivity(intent);
    }

    private class QueryProblemListTask extends AsyncTask<ProblemType, Void, List<? extends LostProblem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarView.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<? extends LostProblem> doInBackground(ProblemType... problemTypes) {
            return new ProxyServer().queryProblemList(problemType);
        }

        @Override
        protected void onPostExecute(List<? extends LostProblem> problemList) {
            // The type converts the raw list into the view models the adapter needs; setData then
            // redraws the list.
            problemAdapter.setData(problemType.getProblemListViewModel(problemList));
            progressBarView.setVisibility(View.GONE);
            problemListView.requestFocus();
        }
    }

}
