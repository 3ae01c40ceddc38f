/*
 * Pairs a bill number with its scan time and input type. Equality and hash use only the bill
 * number, so two scans of the same number collapse to one entry in sets and maps.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.util.Clock;

import org.joda.time.DateTime;

public class BillNumberWithTime {

    public final String billNumber;
    public final DateTime scanDate;
    public final int inputType;

    public BillNumberWithTime(String billNumber, DateTime scanDate, int inputType) {
        this.billNumber = billNumber;
        this.scanDate = scanDate;
        this.inputType = inputType;
    }

    /**
     * Stamps the current clock time and marks the input as manual.
     */
    public BillNumberWithTime(String billNumber) {
        this(billNumber, Clock.now(), Waybill.WAYBILL_SOURCE_MANUAL);
    }

    @Override
    public String toString() {
        return billNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BillNumberWithTime)) return false;

        BillNumberWithTime that = (BillNumberWithTime) o;

        // Two null bill numbers count as equal.
        if (billNumber != null ? !billNumber.equals(that.billNumber) : that.billNumber != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return billNumber != null ? billNumber.hashCode() : 0;
    }
}
