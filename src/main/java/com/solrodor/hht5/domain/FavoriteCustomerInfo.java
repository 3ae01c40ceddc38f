/*
 * Pairs the shipper and receiver CustomerInfo of a remembered shipment, both fixed at
 * construction, with a last update time that may be set later and stays null until it is.
 */
package com.solrodor.hht5.domain;

import org.joda.time.DateTime;

public class FavoriteCustomerInfo {
    private final CustomerInfo shipperCustomer;

    private final CustomerInfo receiverCustomer;

    private DateTime lastUpdateTime;

    public FavoriteCustomerInfo(CustomerInfo shipperCustomer, CustomerInfo receiverCustomer) {
        this.shipperCustomer = shipperCustomer;
        this.receiverCustomer = receiverCustomer;
    }

    /**
     * Delegates to the shipper, so a null shipper passed to the constructor makes this throw
     * NullPointerException.
     */
    public String getShipperCustomerNumber() {
        return this.shipperCustomer.getCustomerNumber();
    }

    public CustomerInfo getShipperCustomer() {
        return shipperCustomer;
    }

    public CustomerInfo getReceiverCustomer() {
        return receiverCustomer;
    }

    public DateTime getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(DateTime lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
