/*
 * Describes a numbered segment for an employee and zone with an id, start, end and last values,
 * and a company code. The full constructor sets every field. The short one sets only employee,
 * zone and last, leaving id and company code null and start and end at 0.
 */
package com.solrodor.hht5.contracts.invoice;

public class InvoiceSegmentResult {

    private String employeeId;

    private String zoneCode;

    /**
     * 发票运单号
     */
    private String id;
    /**
     * Being protected, these can be written directly by code in this package or in subclasses; of
     * the three, only last also has a public setter.
     */
    protected int start;
    protected int end;
    protected int last;
    private String companyCode;

    public InvoiceSegmentResult(String employeeId, String zoneCode, String id, int start, int end, int last, String companyCode) {
        this.employeeId = employeeId;
        this.zoneCode = zoneCode;
        this.id =  id;
        this.start = start;
        this.end = end;
        this.last = last;
        this.companyCode = companyCode;
    }

    public InvoiceSegmentResult(String employeeId,String zoneCode, String last) {
        this.employeeId =  employeeId;
        this.zoneCode = zoneCode;
        // Parses the text as a decimal int: "120" gives 120, while null or "12a" throw
        // NumberFormatException and no object is built.
        this.last =  Integer.parseInt(last);

    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getId() {
        return this.id;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getLast() {
        return this.last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public String getCompanyCode() {
        return companyCode;
    }
}
