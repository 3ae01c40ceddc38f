/*
 * The workflow step of the embargo picker: it labels the button "next", then saves the selection
 * and moves the shipment workflow forward.
 */
package com.solrodor.hht5.pickembargoshipment;

import com.solrodor.hht5.R;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class WorkflowPickEmbargoShipmentActivity extends PickEmbargoShipmentBaseActivity {

  public WorkflowPickEmbargoShipmentActivity(){
    super(R.string.next_button);
  }

  @Override
  protected void onCompleteButtonClicked() {
    // Data is saved before advancing so the next step sees the chosen shipment.
    saveData();
    ShipmentWorkflow.shipmentWorkflow().advance(this);
  }
}
