/*
 * Lets the user appeal one problem. It reads the job id, judge type and display values from the
 * launching Intent, shows bill number, category and duty level as detail rows, and sends the typed
 * reason to the server on an AsyncTask. Success closes the screen; failure keeps it open with a
 * retry message. Only one appeal task is kept, and it is cancelled when the activity is destroyed.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.problemList.ProblemAppeal;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.Arrays;
import java.util.List;

public class ProblemAppealActivity extends HHT5BaseActivity {
    private EditText appealReasonEditText;
    private StyledButton completeButton;
    private ListView listView;
    private String jobId;
    /**
     * Comes from the "judgeType" extra and is 0 when absent; ProblemListActivity passes 0.
     */
    private int judgeType;
    private AppealTask appealTask;

    public ProblemAppealActivity() {
        super(R.layout.problem_appeal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi has to run before initData, because showData sets its adapter on the listView
        // that initUi finds.
        initUi();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the reason field each time the screen comes back to the foreground.
        appealReasonEditText.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late reply from toasting or calling finish on a destroyed activity,
        // because a cancelled AsyncTask skips onPostExecute.
        abortTask();
    }

    private void abortTask() {
        if (appealTask != null) {
            appealTask.cancel(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, appealReasonEditText);
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        Intent intent = getIntent();
        jobId = intent.getStringExtra("problem_job_id");
        judgeType = intent.getIntExtra("judgeType", 0);
        showData(intent);
    }

    private void showData(Intent intent) {
        // Three rows in fixed order; the bill number is formatted before display, while category
        // and level are shown as received, so a missing extra there gives a null description.
        List<DetailItem> detailItemList = Arrays.asList(
                createOneProblemDisplayItem(R.string.bill_number, BillNumberHelper.formatBillNumber(intent.getStringExtra("billNumber"))),
                createOneProblemDisplayItem(R.string.category_of_problem, intent.getStringExtra("category_for_problem")),
                createOneProblemDisplayItem(R.string.duty_level_of_problem, intent.getStringExtra("level_for_duty")));
        DetailAdapter adapter = new DetailAdapter();
        adapter.setDetailItemList(detailItemList);
        listView.setAdapter(adapter);
    }

    private DetailItem createOneProblemDisplayItem(int labelResId, String description) {
        return new DetailItem(getString(labelResId), description);
    }

    private void initUi() {
        setActivityTitle(R.string.appeal);
        listView = (ListView) findViewById(R.id.appeal_content_list_view);
        appealReasonEditText = (EditText) findViewById(R.id.appeal_edit_view);
        completeButton = (StyledButton) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appealReason = appealReasonEditText.getText().toString();

                // When StringUtil.isBlank reports the text blank, only a toast is shown and
                // nothing is sent.
                if (StringUtil.isBlank(appealReason))
                    Toast.makeText(getApplicationContext(), R.string.tip_input_appeal_reason, Toast.LENGTH_LONG).show();
                else
                    appealProblem(appealReason);
            }
        });
    }

    private void appealProblem(String appealReason) {
        ProblemAppeal problemAppeal = new ProblemAppeal();
        problemAppeal.setJobId(jobId);
        problemAppeal.setJudgeType(judgeType);
        problemAppeal.setAppealReason(appealReason);
        // Any earlier task is cancelled first, so only the newest task can deliver a result.
        abortTask();
        appealTask = new AppealTask(getApplicationContext());
        appealTask.execute(problemAppeal);
    }

    private class AppealTask extends AsyncTask<ProblemAppeal, Void, Boolean> {
        private Context context;

        public AppealTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(ProblemAppeal... params) {
            // Runs off the main thread; only the first ProblemAppeal passed to execute is sent.
            return new ProxyServer().appealProblem(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean isAppealed) {
            super.onPostExecute(isAppealed);
            // False keeps the screen open for another try; true closes it.
            if (!isAppealed)
                Toast.makeText(context, getString(R.string.retry_for_appealed_failed), Toast.LENGTH_LONG).show();
            else {
                finish();
            }

        }
    }
}
