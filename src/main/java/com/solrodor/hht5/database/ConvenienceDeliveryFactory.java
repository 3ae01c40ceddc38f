/*
 * Converts ConvenienceDelivery objects to and from rows of the convenience_delivery table. It uses
 * the column constants of ConvenienceDeliveryRepository, so writing and reading share one schema,
 * and the repository uses it for every insert, load and update.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.database.model.ModelFactory;

import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_BILL_NUMBER;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_DEVICE_NUMBER;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_EMPLOYEE_ID;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_INPUT_TYPE;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_JMSTR;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_STORE_CODE;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_WORK_TIME;
import static com.solrodor.hht5.database.ConvenienceDeliveryRepository.COLUMN_ZONE_CODE;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

public class ConvenienceDeliveryFactory implements ModelFactory<ConvenienceDelivery> {

    /**
     * Copies the eight data fields into ContentValues keyed by column name. The is_uploaded flag
     * is left out, so a row written from this starts at the table default, and callers that need
     * the flag set it themselves, as updateConvenienceDeliveryUploaded does.
     */
    @Override public ContentValues extractFromModel(ConvenienceDelivery exchange) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_BILL_NUMBER, exchange.getBillNumber());
        cv.put(COLUMN_EMPLOYEE_ID, exchange.getEmployeeId());
        cv.put(COLUMN_STORE_CODE, exchange.getStoreCode());
        cv.put(COLUMN_ZONE_CODE, exchange.getZoneCode());
        cv.put(COLUMN_INPUT_TYPE, exchange.getInputType());
        cv.put(COLUMN_DEVICE_NUMBER, exchange.getDeviceNumber());
        cv.put(COLUMN_WORK_TIME, exchange.getWorkTime());
        cv.put(COLUMN_JMSTR, exchange.getJmstr());
        return cv;
    }

    /**
     * Reads the current cursor row, so the cursor must already be positioned on a row. Every
     * column is read through readCursorString in the constructor's argument order, and that order
     * must stay in step with ConvenienceDelivery's constructor. work_time is declared INTEGER in
     * the table but is still read here as a string.
     */
    @Override public ConvenienceDelivery buildModel(Cursor cursor) {
        return new ConvenienceDelivery(
                readCursorString(cursor, COLUMN_BILL_NUMBER),
                readCursorString(cursor, COLUMN_EMPLOYEE_ID),
                readCursorString(cursor, COLUMN_STORE_CODE),
                readCursorString(cursor, COLUMN_ZONE_CODE),
                readCursorString(cursor, COLUMN_INPUT_TYPE),
                readCursorString(cursor, COLUMN_DEVICE_NUMBER),
                readCursorString(cursor, COLUMN_WORK_TIME),
                readCursorString(cursor, COLUMN_JMSTR)
        );
    }

}
