/*
 * Defines the fixed order of shipment screens for two account levels as singly linked WorkflowNode
 * chains and looks up a node by activity class name. Skilled users go scan, detail, success; all
 * other levels go embargo, destination, product type, detail, scan, success. Each chain has its
 * own node objects for the shared screens because a node here gets only one next link.
 */
package com.solrodor.hht5.workflow;

import com.solrodor.hht5.pickdestination.WorkflowPickDestinationActivity;
import com.solrodor.hht5.pickembargoshipment.WorkflowPickEmbargoShipmentActivity;
import com.solrodor.hht5.pickproducttype.WorkflowPickProductTypeActivity;
import com.solrodor.hht5.shipment.ShipmentDetailActivity;
import com.solrodor.hht5.shipment.ShipmentScanActivity;
import com.solrodor.hht5.shipment.ShipmentSuccessActivity;

import java.util.HashMap;
import java.util.Map;

public class WorkflowLink {
    private static WorkflowNode skillScan = new WorkflowNode(ShipmentScanActivity.class);
    private static WorkflowNode skillDetail = new WorkflowNode(ShipmentDetailActivity.class);
    private static WorkflowNode skillSuccess = new WorkflowNode(ShipmentSuccessActivity.class);

    private static WorkflowNode beginnerEmbargo = new WorkflowNode(WorkflowPickEmbargoShipmentActivity.class);
    private static WorkflowNode beginnerDestination = new WorkflowNode(WorkflowPickDestinationActivity.class);
    private static WorkflowNode beginnerProduct = new WorkflowNode(WorkflowPickProductTypeActivity.class);
    private static WorkflowNode beginnerDetail = new WorkflowNode(ShipmentDetailActivity.class);
    private static WorkflowNode beginnerScan = new WorkflowNode(ShipmentScanActivity.class);
    private static WorkflowNode beginnerSuccess = new WorkflowNode(ShipmentSuccessActivity.class);

    /**
     * Maps an activity class name to its node in the skilled chain; the beginner map below does
     * the same for the other chain.
     */
    private static Map<String, WorkflowNode> skilled = new HashMap<String, WorkflowNode>();
    private static Map<String, WorkflowNode> beginner = new HashMap<String, WorkflowNode>();

    static {
        // The success nodes are never given a next link.
        skillScan.setNext(skillDetail);
        skillDetail.setNext(skillSuccess);

        skilled.put(ShipmentScanActivity.class.getName(), skillScan);
        skilled.put(ShipmentDetailActivity.class.getName(), skillDetail);
        skilled.put(ShipmentSuccessActivity.class.getName(), skillSuccess);

        beginnerEmbargo.setNext(beginnerDestination);
        beginnerDestination.setNext(beginnerProduct);
        beginnerProduct.setNext(beginnerDetail);
        beginnerDetail.setNext(beginnerScan);
        beginnerScan.setNext(beginnerSuccess);

        beginner.put(WorkflowPickEmbargoShipmentActivity.class.getName(), beginnerEmbargo);
        beginner.put(WorkflowPickDestinationActivity.class.getName(), beginnerDestination);
        beginner.put(WorkflowPickProductTypeActivity.class.getName(), beginnerProduct);
        beginner.put(ShipmentDetailActivity.class.getName(), beginnerDetail);
        beginner.put(ShipmentScanActivity.class.getName(), beginnerScan);
        beginner.put(ShipmentSuccessActivity.class.getName(), beginnerSuccess);
    }

    public static WorkflowNode getWorkflowNode(String accountLevel) {
        // Returns the first node of the chain: the scan node for "skilled", the embargo node for
        // any other level. A null level throws NullPointerException.
        return accountLevel.equals("skilled") ? getWorkflowNode(accountLevel, ShipmentScanActivity.class.getName()) : getWorkflowNode(accountLevel, WorkflowPickEmbargoShipmentActivity.class.getName());
    }

    public static WorkflowNode getWorkflowNode(String accountLevel, String currentStep) {
        // Only the exact string "skilled" picks the skilled map; a class name not in the chosen
        // map returns null.
        return accountLevel.equals("skilled") ? skilled.get(currentStep) : beginner.get(currentStep);
    }
}
