/*
 * Converts TrackingPackage objects to and from rows of TrackingPackageRepository's table, using
 * that repository's column names in both directions. Both methods must change together with the
 * table definition in TrackingPackageRepository.init.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.TrackingPackage;

public class TrackingPackageFactory implements ModelFactory<TrackingPackage> {

    @Override
    public ContentValues extractFromModel(TrackingPackage trackingPackage) {
        ContentValues values = new ContentValues();
        values.put(TrackingPackageRepository.COLUMN_ZONE_CODE, trackingPackage.getZoneCode());
        values.put(TrackingPackageRepository.COLUMN_TIME, trackingPackage.getWorkTime());
        values.put(TrackingPackageRepository.COLUMN_REASON_CODE, trackingPackage.getReasonCode());
        values.put(TrackingPackageRepository.COLUMN_BILL_NUMBER, trackingPackage.getBillNumber());
        // Written to an INTEGER column. true is stored as 1 and false as 0, matching UPLOADED and
        // PENDING_UPLOAD, which the repository's queries bind.
        values.put(TrackingPackageRepository.COLUMN_UPLOAD_STATUS, trackingPackage.isUploaded());
        return values;
    }

    @Override
    public TrackingPackage buildModel(Cursor cursor) {
        // Arguments follow the TrackingPackage constructor's order (bill number, reason, upload
        // status, time, zone), not the order of the columns.
        TrackingPackage trackingPackage = new TrackingPackage(
                DatabaseActions.readCursorString(cursor, TrackingPackageRepository.COLUMN_BILL_NUMBER),
                DatabaseActions.readCursorInt(cursor, TrackingPackageRepository.COLUMN_REASON_CODE),
                DatabaseActions.readCursorBoolean(cursor, TrackingPackageRepository.COLUMN_UPLOAD_STATUS),
                DatabaseActions.readCursorString(cursor, TrackingPackageRepository.COLUMN_TIME),
                DatabaseActions.readCursorString(cursor, TrackingPackageRepository.COLUMN_ZONE_CODE));
        return trackingPackage;
    }
}
