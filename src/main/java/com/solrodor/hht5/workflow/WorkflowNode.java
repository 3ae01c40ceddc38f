package com.solrodor.hht5.workflow;

import android.app.Activity;

/**
 * One step of a workflow chain: the activity of the step and the step after it, null at the end.
 */
public class WorkflowNode {

    private final Class<? extends Activity> activity;
    private WorkflowNode next;

    public WorkflowNode(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public WorkflowNode next() {
        return next;
    }

    public void setNext(WorkflowNode next) {
        this.next = next;
    }
}
