/*
 * Screen where the user picks a reason for tracking a package; the choice is handed back to the
 * screen that started it. onCreate binds the reason view, hooks the Enter key to completion and
 * fills the reason list from the info database. Completion, by button or Enter, returns the
 * selected reason as an extra under KEY_TRACKING_PACKAGE_REASON with RESULT_OK and finishes. When
 * nothing is selected it shows a toast and stays open.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.ShipmentBaseActivity;

import java.util.List;

public class QueryTrackPackageActivity extends ShipmentBaseActivity {

    /**
     * Extra key the calling screen reads the chosen FailureReason from in its result intent.
     */
    public static final String KEY_TRACKING_PACKAGE_REASON = "tracking_package_failure_reason";
    private QueryFailureReasonView failureReasonView;

    public QueryTrackPackageActivity() {
        super(R.layout.track_package_view, R.string.complete_button);
    }

    /**
     * Lets the keyboard helper hide the soft keyboard for touches outside the focused view before
     * normal dispatch continues, so the touch itself still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View currentFocus = getCurrentFocus();
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, currentFocus);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi must run before setListener and loadData, since both use failureReasonView, which
        // initUi looks up.
        super.onCreate(savedInstanceState);
        initUi();
        setListener();
        loadData();
    }

    private void setListener() {
        failureReasonView.setOnEnterPressedListener(new QueryFailureReasonView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed() {
                onCompleteButtonClicked();
            }
        });
    }

    private void initUi() {
        failureReasonView = (QueryFailureReasonView) findViewById(R.id.track_package_failure_reason_view);
        setActivityTitle(getString(R.string.track_package));
    }

    private void loadData() {
        InfoDatabaseHelper helper = InfoDatabaseHelper.infoDatabaseHelper();
        List<FailureReason> failureReasons = helper.loadTrackingPackageReasons();
        failureReasonView.setFailureReasons(failureReasons);
        failureReasonView.setHintText(getString(R.string.tracking_package_reason_input_tip));
    }

    @Override
    protected void onCompleteButtonClicked() {
        FailureReason lastSelectFailureReason = failureReasonView.getLastSelectFailureReason();
        // With no selection the activity neither sets a result nor finishes, so the user must
        // choose a reason first.
        if(lastSelectFailureReason==null)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.choose_tracking_package_reason), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // FailureReason is passed as an intent extra, so it must be Parcelable or Serializable.
        intent.putExtra(KEY_TRACKING_PACKAGE_REASON,lastSelectFailureReason);
        setResult(RESULT_OK,intent);
        finish();
    }
}
