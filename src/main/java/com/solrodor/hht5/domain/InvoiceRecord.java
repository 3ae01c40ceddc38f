/*
 * Adds an upload flag to InvoicePrintRecord, passing every other constructor argument to the
 * superclass in the same order. clone relies on super.clone and casts the result back to
 * InvoiceRecord.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.contracts.invoice.InvoicePrintRecord;

public class InvoiceRecord extends InvoicePrintRecord implements Cloneable {
    /**
     * Marked transient, so serialization that honors the modifier leaves this flag out.
     */
    private transient boolean isUploaded;

    public InvoiceRecord(String billNumber, String invoiceNumber,
                         String companyCode, String customerName,
                         String feeBox, String feeFreight , String feeTotal,
                         String employeeID, String printTime,
                         boolean isSelf, String zoneCode, boolean isUploaded) {

        super(billNumber, invoiceNumber, companyCode, customerName,
                feeBox, feeFreight, feeTotal, employeeID, printTime, isSelf, zoneCode);
        this.isUploaded = isUploaded;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    @Override
    public InvoiceRecord clone()  {
        InvoiceRecord record = null;
        try {
            // On CloneNotSupportedException the stack trace is printed and the method returns
            // null, so callers receive null in that case.
            record = (InvoiceRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return record;
    }
}
