package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the task list's rows. Each row inflates its own layout into itself.
 */
public abstract class TaskListItemView extends LinearLayout {

    public TaskListItemView(Context context) {
        super(context);
    }

    public TaskListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
