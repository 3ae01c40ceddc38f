/*
 * Plain mutable holder for a notification shown to a logged-in account: the account and job ids,
 * the text, its creation time and whether it is NEW or VIEWED. Nothing here sets defaults, so
 * every field, status included, is null until its setter is called.
 */
package com.solrodor.hht5.domain;

import org.joda.time.DateTime;

public class InternalMessage {

    private String loginAccountId;

    private DateTime createTime;

    private String jobId;

    private String message;

    /**
     * Two states only; nothing in this class moves a message from NEW to VIEWED.
     */
    public enum NotificationMessageStatus {
        NEW, VIEWED
	}

    private NotificationMessageStatus status;

    public DateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createTime = createTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NotificationMessageStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationMessageStatus status) {
        this.status = status;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
