package com.solrodor.hht5.contracts.finance;

/**
 * Payment of one period of a monthly account. The balance is the server's; the pay amount is what
 * the courier collected.
 */
public class ReceivableUpload {
    private String customerNumber;
    private String customerName;
    private String departmentCode;
    private String period;
    private double balance;
    private double payAmount;
    private String payMethod;

    public ReceivableUpload() {
    }

    /**
     * True when more is paid than the balance asks for.
     */
    public boolean isExceedRange() {
        return payAmount > balance;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}
