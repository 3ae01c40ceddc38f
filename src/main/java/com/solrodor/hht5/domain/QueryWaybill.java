/*
 * Holds a waybill number given at construction, with no accessor to read it back.
 */
package com.solrodor.hht5.domain;

public class QueryWaybill {

    private String waybillNumber;

    public QueryWaybill(final String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }
}
