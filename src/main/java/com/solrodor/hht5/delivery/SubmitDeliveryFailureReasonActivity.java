/*
 * Lets the user pick a delivery failure reason and returns its code. Reasons are loaded from the
 * info database into a query view. Pressing Enter in that view and pressing the complete button
 * both call complete. complete returns RESULT_OK with the code under KEY_FAILURE_REASON_CODE and
 * finishes, or shows the hint toast if nothing is chosen.
 */
package com.solrodor.hht5.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class SubmitDeliveryFailureReasonActivity extends HHT5BaseActivity {

    /**
     * FailureDeliveryScanActivity reads the chosen code from the result under this key.
     */
    public static final String KEY_FAILURE_REASON_CODE = "failure_reason_code";
    private QueryFailureReasonView failureReasonView;
    private Button deliverFailureComplete;

    public SubmitDeliveryFailureReasonActivity() {
        super(R.layout.delivery_failed_list);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        KeyboardHelper.hideKeyBoardWhenNotInView(this, event, v);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        // initUi must run before loadData and setListener, because both use the view fields it
        // sets.
        loadData();
        setListener();
        setActivityTitle(R.string.delivery_failure);
    }

    private void initUi() {
        failureReasonView = (QueryFailureReasonView) findViewById(R.id.failure_reason_view);
        deliverFailureComplete = (Button) findViewById(R.id.delivery_failure_complete);
    }

    private void loadData() {
        InfoDatabaseHelper helper = InfoDatabaseHelper.infoDatabaseHelper();
        List<FailureReason> failureReasons = helper.loadDeliveryFailureReasons();
        failureReasonView.setFailureReasons(failureReasons);
        failureReasonView.setHintText(getString(R.string.delivery_failure_reason_tip));
    }

    private void setListener() {
        failureReasonView.setOnEnterPressedListener(new QueryFailureReasonView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed() {
                complete();
            }
        });
        deliverFailureComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complete();
            }
        });
    }

    private void complete() {
        FailureReason lastSelectFailureReason = failureReasonView.getLastSelectFailureReason();
        // Null means nothing is selected, so the screen stays open for the user to choose.
        if (lastSelectFailureReason != null)
        {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_FAILURE_REASON_CODE, lastSelectFailureReason.getCode());
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.delivery_failure_reason_tip), Toast.LENGTH_SHORT).show();
        }
    }
}
