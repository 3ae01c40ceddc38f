/*
 * Carries how a task was handled: a numeric flag plus a reason code for an abnormal outcome.
 */
package com.solrodor.hht5.contracts.common;

/**
 * 任务办理的结果。
 */
public class TaskResult {
    public static int FLAG_NORMAL = 5;
    public static int FLAG_ABNORMAL = 6;
    /**
     * Starts at 0, which equals neither FLAG_NORMAL (5) nor FLAG_ABNORMAL (6), until setFlag runs.
     */
    private int flag;
    private String reasonCode;

    /**
     * 返回结果标志，如 FLAG_NORMAL、FLAG_ABNORMAL。
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 返回异常原因code。
     */
    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
