/*
 * Shared base for embargo picker screens. It inflates the embargo layout, finds the name input and
 * the PickEmbargoShipmentView fragment, and routes the fragment's enter key to the subclass's
 * complete handler. saveData copies the fragment's selected embargo shipment into the current
 * shipment record.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solrodor.hht5.R;
import com.solrodor.hht5.query.QueryFailureReasonView;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public abstract class PickEmbargoShipmentBaseActivity extends ShipmentBaseActivity {

    private EditText embargoNameInput;

    private PickEmbargoShipmentView pickEmbargoShipmentView;

    protected PickEmbargoShipmentBaseActivity(int nextButtonText) {
        super(R.layout.embargo_shipment_view, nextButtonText);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A touch outside the name input hides the keyboard; the touch is still passed on.
        KeyboardHelper.hideKeyBoardWhenNotInView(this, motionEvent, embargoNameInput);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run before setListener, which uses the fragment it finds; that fragment must
        // already be in fragment_container once super.onCreate returns.
        initUi();
        setListener();
    }

    private void setListener() {
        pickEmbargoShipmentView.setOnEnterKeyPressedListener(new QueryFailureReasonView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed() {
                // Pressing enter acts like the complete button.
                onCompleteButtonClicked();
            }
        });
    }

    private void initUi() {
        embargoNameInput = (EditText) findViewById(R.id.embargo_shipment_name);
        pickEmbargoShipmentView = (PickEmbargoShipmentView) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void saveData() {
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setEmbargoShipment(pickEmbargoShipmentView.getSelectedEmbargoShipment());
    }
}
