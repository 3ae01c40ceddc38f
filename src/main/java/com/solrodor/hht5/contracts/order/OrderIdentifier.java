package com.solrodor.hht5.contracts.order;

import java.util.Date;

/**
 * Identifies an order and acknowledges it to the server. orderType is an OrderType value, such as
 * 9 for an internal message. dispTime is when the device received the order.
 */
public class OrderIdentifier {
    private String jobId;
    private String orderId;
    private Integer orderType;
    private Date createdTime;
    private Date dispTime;

    public OrderIdentifier() {
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getDispTime() {
        return dispTime;
    }

    public void setDispTime(Date dispTime) {
        this.dispTime = dispTime;
    }
}
