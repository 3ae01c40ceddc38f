/*
 * Records a failed shipment. The user picks a failure reason from a list loaded from the info
 * database, then completes with the button or Enter. Completing marks the shipment FAILED in the
 * runtime database, stores an abnormal shipment result in the history database, queues the result
 * upload task and closes the screen. If no reason is selected, only a toast is shown and nothing
 * is written.
 */
package com.solrodor.hht5.shipment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.ResultUploadTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.ShipmentConverter;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.util.List;

public class ShipmentFailureReasonActivity extends ShipmentBaseActivity {


    private QueryFailureReasonView failureReasonView;
    private ShipmentRecord record;
    private RuntimeDatabaseHelper runtimeDatabaseHelper;
    private HistoryDatabaseHelper historyDatabaseHelper;

    public ShipmentFailureReasonActivity() {
        super(R.layout.shipment_failure_reason_view, R.string.complete_button);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the currently focused view counts as "inside" for hiding the keyboard.
        // getCurrentFocus returns null when nothing has focus.
        View view = getCurrentFocus();
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, view);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        setListener();
        // The record and the database helpers are assigned during onCreate, before any completion
        // can run; updateShipmentStatus and insertShipmentResult both depend on them.
        record = ShipmentWorkflow.shipmentWorkflow().shipmentRecord();

        runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        historyDatabaseHelper = HistoryDatabaseHelper.historyDatabaseHelper();

        loadData();
    }

    private void setListener() {

        failureReasonView.setOnEnterPressedListener(
                new QueryFailureReasonView.OnEnterPressedListener() {

                    @Override
                    public void onEnterPressed() {
                        onCompleteButtonClicked();
                    }
                });
    }

    private void initUi() {
        failureReasonView = (QueryFailureReasonView) findViewById(R.id.failure_reason_view);
        setActivityTitle(R.string.shipment_failure);
    }

    @Override
    protected void onCompleteButtonClicked() {
        if (failureReasonView.getLastSelectFailureReason() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.shipment_failure_reason_not_select), Toast.LENGTH_SHORT).show();
        } else {
            // The runtime status is updated first, then the history result is inserted. The upload
            // task is submitted only after that insert.
            updateShipmentStatus();
            insertShipmentResult();
            BackgroundTaskService.submitTask(ResultUploadTask.class);
            finish();
        }
    }

    private void loadData() {
        InfoDatabaseHelper infoDatabaseHelper = InfoDatabaseHelper.infoDatabaseHelper();
        List<FailureReason> failureReasons = infoDatabaseHelper.loadShipmentFailureReasons();
        failureReasonView.setFailureReasons(failureReasons);
        failureReasonView.setHintText(getString(R.string.shipment_failure_reason_not_select));
    }

    private void updateShipmentStatus() {
        Shipment shipment = getShipment();
        shipment.setStatus(ConsignmentStatus.FAILED);
        // The same reason code also goes into the history result, as a string, in
        // insertShipmentResult.
        shipment.setFailureReasonCode(failureReasonView.getLastSelectFailureReason().getCode());
        runtimeDatabaseHelper.updateOrInsertShipment(shipment);
    }

    private Shipment getShipment() {
        // With no order number, a new Shipment carrying only the logged-in account id is built,
        // and updateOrInsertShipment then stores it. Otherwise the existing row is loaded by its
        // order number.
        return record.getOrderNumber() == null ? createShipment() : runtimeDatabaseHelper.loadShipmentByOrderNumber(record.getOrderNumber());
    }

    private Shipment createShipment() {
        Shipment shipment = new Shipment();
        shipment.setLoginAccountId(Configuration.getLogInSessionAccountID());
        return shipment;
    }

    private void insertShipmentResult() {
        // The record is stamped with the current time before ShipmentConverter turns it into a
        // result.
        record.setOperateTimestamp(Clock.now().toDate());
        ShipmentResult shipmentResult = ShipmentConverter.convertShipmentResult(this, record);
        TaskResult result = new TaskResult();
        // The result is flagged abnormal, and the selected reason's code is turned into a string;
        // for example, code 3 becomes "3".
        result.setFlag(TaskResult.FLAG_ABNORMAL);
        result.setReasonCode(String.valueOf(failureReasonView.getLastSelectFailureReason().getCode()));
        shipmentResult.setResult(result);
        historyDatabaseHelper.insertShipmentResult(shipmentResult);
    }
}
