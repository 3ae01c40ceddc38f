/*
 * Priority levels that decide where BackgroundTaskService queues a task.
 */
package com.solrodor.hht5.service;

import java.io.Serializable;

public enum BackgroundTaskPriority implements Serializable {
    NORMAL_PRIORITY, HIGH_PRIORITY
}
