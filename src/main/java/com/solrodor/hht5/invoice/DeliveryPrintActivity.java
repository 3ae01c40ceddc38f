/*
 * Invoice print variant that turns one record into one copy per bill number, with each copy
 * knowing how many bills there are. It also skips the bill-number check and has no bill-number
 * reset.
 */
package com.solrodor.hht5.invoice;

import com.solrodor.hht5.domain.InvoiceRecord;

import java.util.ArrayList;

public class DeliveryPrintActivity extends InvoicePrintActivity {

    @Override
    protected void constructInvoiceRecords(InvoiceRecord invoiceRecord, ArrayList<InvoiceRecord> invoiceRecords) {
        // Example: three bill numbers give three clones, each with its own bill number and a bill
        // count of 3.
        for (String bill : billNumbers) {
            InvoiceRecord clonedInvoiceRecord = invoiceRecord.clone();
            clonedInvoiceRecord.setBillNumber(bill);
            clonedInvoiceRecord.setBillCount(billNumbers.size());
            invoiceRecords.add(clonedInvoiceRecord);
        }
    }

    @Override
    protected boolean shouldCheckBillNumber() {
        return false;
    }

    @Override
    protected void resetBillNumber() {
    }
}
