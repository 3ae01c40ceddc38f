package com.solrodor.hht5.contracts.finance;

/**
 * The balance still owed for one period of a monthly account.
 */
public class ReceivableBalanceDetail {
    private String customerNumber;
    private String customerName;
    private String period;
    private double balance;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPeriod() {
        return period;
    }

    public double getBalance() {
        return balance;
    }
}
