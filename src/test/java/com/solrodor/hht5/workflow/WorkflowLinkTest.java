/*
 * Walks the workflow chains that WorkflowLink returns for the "skilled" and "beginner" account
 * levels, following next() until it is null and collecting each node's activity class. The skilled
 * chain runs from scan to detail to success. The beginner chain first picks embargo, destination
 * and product type, then goes to detail, and reaches scan only after detail.
 */
package com.solrodor.hht5.workflow;

import com.solrodor.hht5.pickdestination.WorkflowPickDestinationActivity;
import com.solrodor.hht5.pickembargoshipment.WorkflowPickEmbargoShipmentActivity;
import com.solrodor.hht5.pickproducttype.WorkflowPickProductTypeActivity;
import com.solrodor.hht5.shipment.ShipmentDetailActivity;
import com.solrodor.hht5.shipment.ShipmentScanActivity;
import com.solrodor.hht5.shipment.ShipmentSuccessActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class WorkflowLinkTest {

    @Test
    public void eachAccountLevelWalksItsOwnChainToTheEnd() {
        assertEquals(Arrays.asList(ShipmentScanActivity.class, ShipmentDetailActivity.class, ShipmentSuccessActivity.class),
                walk(WorkflowLink.getWorkflowNode("skilled")));
        assertEquals(Arrays.asList(WorkflowPickEmbargoShipmentActivity.class, WorkflowPickDestinationActivity.class,
                        WorkflowPickProductTypeActivity.class, ShipmentDetailActivity.class, ShipmentScanActivity.class,
                        ShipmentSuccessActivity.class),
                walk(WorkflowLink.getWorkflowNode("beginner")));
        // The same step leads on differently for each level.
        assertEquals(ShipmentScanActivity.class,
                WorkflowLink.getWorkflowNode("beginner", ShipmentDetailActivity.class.getName()).next().getActivity());
    }

    /**
     * Collects the activity classes from the given node onward, in chain order.
     */
    private static List<Class<?>> walk(WorkflowNode node) {
        List<Class<?>> steps = new ArrayList<Class<?>>();
        // A null next() marks the end of a chain.
        for (; node != null; node = node.next()) {
            steps.add(node.getActivity());
        }
        return steps;
    }
}
