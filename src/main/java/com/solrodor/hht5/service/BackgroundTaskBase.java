/*
 * Base for work items run by BackgroundTaskService: run delegates to execute, and priority stays
 * normal unless a subclass changes the field.
 */
package com.solrodor.hht5.service;

import android.content.Context;

public abstract class BackgroundTaskBase implements Runnable {

    public static final String           KEY_PRIORITY   = "priority";
    public static final String           KEY_TASK_CLASS = "taskClass";
    protected BackgroundTaskPriority priority       = BackgroundTaskPriority.NORMAL_PRIORITY;
    protected Context                context;

    /**
     * BackgroundTaskService builds tasks by reflection through a constructor that takes one
     * Context.
     */
    public BackgroundTaskBase(final Context context) {
        this.context = context;
    }

    public BackgroundTaskPriority getPriority() {
        return priority;
    }

    @Override
    public void run() {
        execute();
    }

    abstract public void execute();
}
