/*
 * Pairs an employee id with a zone code, both set once by the constructor, with no getters or
 * setters in the class.
 */
package com.solrodor.hht5.contracts.invoice;

public class InvoiceLoadInfo {

    private String employeeId;

    private String zoneCode;

    public InvoiceLoadInfo(String employeeId, String zoneCode) {
        this.employeeId = employeeId;
        this.zoneCode = zoneCode;
    }
}
