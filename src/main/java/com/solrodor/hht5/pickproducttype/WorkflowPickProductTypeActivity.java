/*
 * Product type picker used as a step of the shipment workflow, with its button labelled as "next".
 * On click it copies the chosen weight, pricing rule and product type into the shared shipment
 * record, then advances the workflow.
 */
package com.solrodor.hht5.pickproducttype;

import com.solrodor.hht5.R;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class WorkflowPickProductTypeActivity extends PickProductTypeBaseActivity {

    public WorkflowPickProductTypeActivity() {
        super(R.string.next_button);
    }

    @Override
    protected void onCompleteButtonClicked() {
        // With a weight of zero or less the click does nothing, and the workflow stays on this
        // step.
        if(getModel().getWeight() > 0) {
            PickProductTypeModel model = getModel();
            ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setWeight(model.getWeight());
            ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setPricingRule(model.getPricingRule());
            ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setProductType(model.getProductType());
            ShipmentWorkflow.shipmentWorkflow().advance(this);
        }
    }
}
