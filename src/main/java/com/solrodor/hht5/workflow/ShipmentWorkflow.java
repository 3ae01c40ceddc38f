/*
 * Drives the shipment screens as one workflow: a single shared instance starts the first step for
 * the logged-in account level, moves each activity to the next step found through WorkflowLink,
 * and at the end finishes every activity that registered itself through addActivity. The
 * ShipmentRecord held by the instance carries data between the steps, and finishing the workflow
 * swaps in a new instance, so the next shipmentWorkflow() call sees an empty record.
 */
package com.solrodor.hht5.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ShipmentWorkflow {
    public static final String EXTRA_WORKFLOW_STEP = "WORKFLOW_UNIT";

    /**
     * Static so activities can register before the instance is fetched; emptied each time the
     * workflow finishes.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    private WorkflowNode workflowNode;
    private ShipmentRecord shipmentRecord = new ShipmentRecord();
    private static ShipmentWorkflow shipmentWorkflow;

    private ShipmentWorkflow() {
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static ShipmentWorkflow shipmentWorkflow() {
        if (null == shipmentWorkflow) {
            shipmentWorkflow = new ShipmentWorkflow();
        }

        return shipmentWorkflow;
    }

    public void commence(Context context) {
        commenceWithFlag(context);
    }

    public void commenceWithFlag(Context context) {
        finishShipmentWorkflow();
        shipmentRecord = new ShipmentRecord();
        workflowNode = resolveWorkflow();
        if (workflowNode != null) {

            Intent intent = new Intent(context, workflowNode.getActivity());
            // NEW_TASK lets a context that is not an Activity start the first screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void advance(Activity currentStep) {
        // The step is found by the current activity's class name, so an activity outside the chain
        // for this account level gets null and ends the workflow, as does the last step.
        workflowNode = resolveWorkflow(currentStep.getClass().getName());
        if (workflowNode != null && workflowNode.next() != null) {
            workflowNode = workflowNode.next();
            Intent intent = new Intent(currentStep, workflowNode.getActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentStep.startActivity(intent);
        } else {
            finishShipmentWorkflow();
        }
    }

    public ShipmentRecord shipmentRecord() {
        return shipmentRecord;
    }

    private void finishAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    private WorkflowNode resolveWorkflow() {
        String accountLevel = Configuration.getLogInSessionAccountLevel();
        return WorkflowLink.getWorkflowNode(accountLevel);
    }

    private WorkflowNode resolveWorkflow(String className) {
        String accountLevel = Configuration.getLogInSessionAccountLevel();
        return WorkflowLink.getWorkflowNode(accountLevel, className);
    }

    public void finishShipmentWorkflow() {
        shipmentWorkflow = new ShipmentWorkflow();
        finishAllActivity();
    }
}
