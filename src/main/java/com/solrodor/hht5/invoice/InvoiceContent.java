/*
 * Holds the values for one invoice and turns them into display strings for the preview and for
 * printing. All string fields start empty rather than null, and the invoice time starts at the
 * moment of construction unless it is set.
 */
package com.solrodor.hht5.invoice;

import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.RMB;

import java.text.DecimalFormat;

import org.joda.time.DateTime;

public class InvoiceContent implements PrintContent {

    /**
     * Kept only as a number; the getters below turn it into the two forms shown on the invoice.
     */
    private double totalCharge;
    private String billNumber = "";
    private String accountId = "";
    private String invoiceCode = "";
    private String invoiceNumber = "";
    private String customerName = "";
    /**
     * Taken from Clock when the object is created, unless setInvoiceTime replaces it.
     */
    private DateTime invoiceTime = Clock.now();

    public String getBillNumber() {
        return billNumber;
    }

    public String getTotalChargeString() {
        // Always two decimals: 12.5 becomes "12.50" and 3 becomes "3.00". DecimalFormat's default
        // half-even rounding applies to any further digits.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(totalCharge);
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setTotalCharge(double totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBigAmtOfCharge() {
        // Written-out form of the same total, produced by RMB.toBigAmt.
        return RMB.toBigAmt(totalCharge);
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoiceTimeString() {
        // Formatted through Clock's year-to-second pattern.
        return Clock.getYMdHmsOfDate(invoiceTime);
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceTime(DateTime invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
