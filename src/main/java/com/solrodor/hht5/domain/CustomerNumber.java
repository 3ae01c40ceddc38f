/*
 * Wraps a single customer number string that cannot be changed after construction.
 */
package com.solrodor.hht5.domain;

public class CustomerNumber {
    private String customerNumber;

    public CustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }
}
