package com.solrodor.hht5.contracts.finance;

/**
 * The balance a monthly-account customer owes in total.
 */
public class ReceivableBalance {
    private String customerNumber;
    private double balance;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public double getBalance() {
        return balance;
    }
}
