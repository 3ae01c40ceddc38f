/*
 * Holds one invoice print entry: bill and invoice numbers, company code, customer name, box,
 * freight and total charges as text, an employee id, a work time, a zone code and two int flags.
 * The constructor fixes most values and turns the valid boolean into a 1 or 0 flag. The bill count
 * and the multiple-bill flag stay 0 until setBillCount, which sets both together. Company code,
 * box charge, freight charge and the valid flag can only be read after construction.
 */
package com.solrodor.hht5.contracts.invoice;

public class InvoicePrintRecord {
    /**
     * The two values multipleBillFlag can take; setBillCount chooses between them, so the flag is
     * 1 exactly when the count is above one.
     */
    public static final int IS_MULTIPLE_BILL = 1;
    public static final int IS_NOT_MULTIPLE_BILL = 0;
    private String billNumber;
    private String invoiceNumber;
    private String companyCode;
    private String customerName;
    private String boxCharge;
    private String freightCharge;
    private String totalCharge;
    private String employeeId;
    private String workTime;
    private int validFlag;
    private int multipleBillFlag;

    private String zoneCode;

    /**
     * Written only by setBillCount, which also refreshes multipleBillFlag, so the shown methods
     * cannot change the count without the flag.
     */
    private int billCount;

    public InvoicePrintRecord(String billNumber, String invoiceNumber, String companyCode, String customerName, String boxCharge, String freightCharge, String totalCharge, String employeeId, String workTime, boolean valid, String zoneCode) {
        this.billNumber = billNumber;
        this.invoiceNumber = invoiceNumber;
        this.companyCode = companyCode;
        this.customerName = customerName;
        this.boxCharge = boxCharge;
        this.freightCharge = freightCharge;
        this.totalCharge = totalCharge;
        this.employeeId = employeeId;
        this.workTime = workTime;
        // True becomes 1 and false 0; the boolean itself is not kept.
        this.validFlag = valid ? 1 : 0;
        this.zoneCode = zoneCode;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBoxCharge() {
        return boxCharge;
    }

    public String getFreightCharge() {
        return freightCharge;
    }

    public String getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(String totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public int getMultipleBillFlag() {
        return multipleBillFlag;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * Keeps the flag in step with the count: a count of 3 gives flag 1, while 1, 0 or any negative
     * count gives flag 0.
     */
    public void setBillCount(int billCount) {
        this.billCount = billCount;
        this.multipleBillFlag = billCount > 1 ? IS_MULTIPLE_BILL : IS_NOT_MULTIPLE_BILL;
    }

    public int getBillCount() {
        return billCount;
    }
}
