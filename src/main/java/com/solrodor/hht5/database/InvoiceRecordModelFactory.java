/*
 * Maps InvoiceRecord objects to ContentValues and back for the invoice_record table, using the
 * column names defined on InvoiceRecordRepository.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.domain.InvoiceRecord;

import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_BILL_COUNT;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_BILL_NUMBER;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_BOX_CHARGE;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_COMPANY_CODE;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_CUSTOMER_NAME;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_EMPLOYEE_ID;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_FREIGHT_CHARGE;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_INVOICE_NUMBER;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_IS_UPLOADED;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_IS_VALID;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_TOTAL_CHARGE;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_WORK_TIME;
import static com.solrodor.hht5.database.InvoiceRecordRepository.COLUMN_ZONE_CODE;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorBoolean;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorInt;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

public class InvoiceRecordModelFactory implements ModelFactory<InvoiceRecord> {
    @Override
    public ContentValues extractFromModel(InvoiceRecord model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_BILL_NUMBER, model.getBillNumber());
        contentValues.put(COLUMN_INVOICE_NUMBER, model.getInvoiceNumber());
        contentValues.put(COLUMN_COMPANY_CODE, model.getCompanyCode());
        contentValues.put(COLUMN_CUSTOMER_NAME, model.getCustomerName());
        contentValues.put(COLUMN_BOX_CHARGE, model.getBoxCharge());
        contentValues.put(COLUMN_FREIGHT_CHARGE, model.getFreightCharge());
        contentValues.put(COLUMN_TOTAL_CHARGE, model.getTotalCharge());
        contentValues.put(COLUMN_EMPLOYEE_ID, model.getEmployeeId());
        contentValues.put(COLUMN_WORK_TIME, model.getWorkTime());
        contentValues.put(COLUMN_IS_VALID, model.getValidFlag());
        contentValues.put(COLUMN_ZONE_CODE, model.getZoneCode());
        contentValues.put(COLUMN_BILL_COUNT, model.getBillCount());
        contentValues.put(COLUMN_IS_UPLOADED, model.isUploaded());
        return contentValues;
    }

    @Override
    public InvoiceRecord buildModel(Cursor cursor) {
        InvoiceRecord invoiceRecord = new InvoiceRecord(
                readCursorString(cursor, COLUMN_BILL_NUMBER),
                readCursorString(cursor, COLUMN_INVOICE_NUMBER),
                readCursorString(cursor, COLUMN_COMPANY_CODE),
                readCursorString(cursor, COLUMN_CUSTOMER_NAME),
                readCursorString(cursor, COLUMN_BOX_CHARGE),
                readCursorString(cursor, COLUMN_FREIGHT_CHARGE),
                readCursorString(cursor, COLUMN_TOTAL_CHARGE),
                readCursorString(cursor, COLUMN_EMPLOYEE_ID),
                readCursorString(cursor, COLUMN_WORK_TIME),
                readCursorBoolean(cursor, COLUMN_IS_VALID),
                readCursorString(cursor, COLUMN_ZONE_CODE),
                readCursorBoolean(cursor, COLUMN_IS_UPLOADED)
        );
        // Bill count is not a constructor parameter, so it is set afterwards from its integer
        // column.
        invoiceRecord.setBillCount(readCursorInt(cursor, COLUMN_BILL_COUNT));
        return invoiceRecord;
    }
}
