package com.solrodor.hht5.contracts.order;

/**
 * Transfers the bill of a heavy shipment, with the customer to contact about it.
 */
public class TransferHeavyCargo {
    private String billNumber;
    private String customerPhone;
    private String customerName;

    public TransferHeavyCargo(String billNumber, String customerPhone, String customerName) {
        this.billNumber = billNumber;
        this.customerPhone = customerPhone;
        this.customerName = customerName;
    }
}
