/*
 * Request body for the COD contact query, holding a waybill number and employee id.
 */
package com.solrodor.hht5.connectivity;

public class QueryCodContact {
    private String waybillNumber;
    private String employeeId;

    public QueryCodContact(String waybillNumber, String employeeId) {
        this.waybillNumber = waybillNumber;
        this.employeeId = employeeId;
    }
}
