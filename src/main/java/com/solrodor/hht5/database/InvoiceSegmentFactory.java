/*
 * Maps InvoiceSegment objects to ContentValues and back for the invoice_segment table, with start,
 * end and last stored as integers.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.domain.InvoiceSegment;

import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_COMPANY_CODE;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_EMPLOYEE_ID;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_END;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_ID;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_LAST;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_START;
import static com.solrodor.hht5.database.InvoiceSegmentRepository.COLUMN_ZONE_CODE;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorInt;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

public class InvoiceSegmentFactory implements ModelFactory<InvoiceSegment> {
    @Override
    public ContentValues extractFromModel(InvoiceSegment model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_EMPLOYEE_ID, model.getEmployeeId());
        contentValues.put(COLUMN_ZONE_CODE, model.getZoneCode());
        contentValues.put(COLUMN_ID, model.getId());
        contentValues.put(COLUMN_START, model.getStart());
        contentValues.put(COLUMN_END, model.getEnd());
        contentValues.put(COLUMN_LAST, model.getLast());
        contentValues.put(COLUMN_COMPANY_CODE, model.getCompanyCode());
        return contentValues;
    }

    @Override
    public InvoiceSegment buildModel(Cursor cursor) {
        return new InvoiceSegment(
                readCursorString(cursor, COLUMN_EMPLOYEE_ID),
                readCursorString(cursor, COLUMN_ZONE_CODE),
                readCursorString(cursor, COLUMN_ID),
                readCursorInt(cursor, COLUMN_START),
                readCursorInt(cursor, COLUMN_END),
                readCursorInt(cursor, COLUMN_LAST),
                readCursorString(cursor, COLUMN_COMPANY_CODE)
        );
    }
}
