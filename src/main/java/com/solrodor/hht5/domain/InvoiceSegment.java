/*
 * Tracks a block of invoice numbers from start to end, where last is the most recently used number
 * and 0 means none has been used yet. From these it counts the numbers left, returns the next one
 * as eight-digit text and checks whether a typed number falls in the unused part. EMPTY is a
 * one-number segment with last already at end, so it reports no invoices available.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.contracts.invoice.InvoiceSegmentResult;

public class InvoiceSegment extends InvoiceSegmentResult {

    public static final InvoiceSegment EMPTY = new InvoiceSegmentEmpty();

    public InvoiceSegment(String employeeId, String zoneCode, String segmentCode, int start, int end, int last, String companyCode) {
        super(employeeId, zoneCode, segmentCode, start, end, last, companyCode);
    }

    public InvoiceSegment(String employeeId, String zoneCode, String last) {
        super(employeeId,zoneCode,last);
    }

    public String getCurrentInvoiceNumber() {
        if ( ! hasAvailableInvoice() ){
            return "";
        }

        // Example with start 100 and end 199: when last is 0 the next number is 100 and 100
        // remain; when last is 150 the next is 151, shown as 00000151, and 49 remain.
        int currentInvoiceNumber = isNewSegment() ? start : last + 1;
        return formatInvoiceNumber(currentInvoiceNumber);
    }

    public String formatInvoiceNumber(int originalNumber){
        return String.format("%08d",originalNumber);
    }

    public int getAvailableInvoiceCount() {
        return isNewSegment() ? end - start + 1: end - last;
    }

    public boolean hasAvailableInvoice() {
        return getAvailableInvoiceCount() > 0;
    }

    /**
     * Accepts only numbers above last (from start in an unused segment) and up to end.
     * Integer.parseInt throws NumberFormatException on non-numeric input.
     */
    public boolean isAvailableInvoiceNumber(String targetInvoiceNumber) {
        int targetInvoiceNumberValue = Integer.parseInt(targetInvoiceNumber);
        return (isNewSegment() ? start <= targetInvoiceNumberValue : last < targetInvoiceNumberValue) && targetInvoiceNumberValue <= end;
    }

    private boolean isNewSegment() {
        return last == 0;
    }

    public static class InvoiceSegmentEmpty extends InvoiceSegment {
        public InvoiceSegmentEmpty() {
            super("","","-1",1,1,1,"");
        }
    }

}
