package com.solrodor.hht5.contracts.delivery.effectiveness;

import java.util.Date;

/**
 * Delivery times of one product. Without a refund time only the blear (approximate) delivery
 * time is given; with one, the exact delivery time is given too.
 */
public class ProductEffectiveness {
    private String productName;
    private Date deliverTime;
    private Date blearDeliverTime;
    private Date refundTime;

    public String getProductName() {
        return productName;
    }

    public Date getDeliverTime() {
        return deliverTime;
    }

    public Date getBlearDeliverTime() {
        return blearDeliverTime;
    }

    public Date getRefundTime() {
        return refundTime;
    }
}
