/*
 * Converts StaffStar objects to and from rows of the hht_sf_star table, using the column names
 * StaffStarRepository defines. extractFromModel feeds writes and buildModel turns a cursor row
 * back into an object. Both methods must list the same columns, so a new column needs both changed
 * together.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.StaffStar;

import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_AREA_CODE;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_AREA_NAME;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_DEPT_ID;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_DEPT_NAME;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_EMPLOYEE_ID;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_EMPLOYEE_NAME;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_ID;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_PIC_URL;
import static com.solrodor.hht5.database.StaffStarRepository.COLUMN_SUMMARY;

public class StaffStarModelFactory implements ModelFactory<StaffStar> {
    @Override
    public ContentValues extractFromModel(StaffStar staffStar) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_EMPLOYEE_ID, staffStar.getEmployeeId());
        contentValues.put(COLUMN_EMPLOYEE_NAME, staffStar.getEmployeeName());
        contentValues.put(COLUMN_AREA_CODE, staffStar.getAreaCode());
        contentValues.put(COLUMN_AREA_NAME, staffStar.getAreaName());
        contentValues.put(COLUMN_DEPT_ID, staffStar.getDeptId());
        contentValues.put(COLUMN_DEPT_NAME, staffStar.getDeptName());
        contentValues.put(COLUMN_SUMMARY, staffStar.getSummary());
        contentValues.put(COLUMN_PIC_URL, staffStar.getPicUrl());
        return contentValues;
    }

    @Override
    public StaffStar buildModel(Cursor cursor) {
        return new StaffStar(
                DatabaseActions.readCursorLong(cursor, COLUMN_ID),
                DatabaseActions.readCursorString(cursor, COLUMN_EMPLOYEE_ID),
                DatabaseActions.readCursorString(cursor, COLUMN_EMPLOYEE_NAME),
                DatabaseActions.readCursorString(cursor, COLUMN_AREA_CODE),
                DatabaseActions.readCursorString(cursor, COLUMN_AREA_NAME),
                DatabaseActions.readCursorString(cursor, COLUMN_DEPT_ID),
                DatabaseActions.readCursorString(cursor, COLUMN_DEPT_NAME),
                DatabaseActions.readCursorString(cursor, COLUMN_SUMMARY),
                DatabaseActions.readCursorString(cursor, COLUMN_PIC_URL)
        );
    }
}
