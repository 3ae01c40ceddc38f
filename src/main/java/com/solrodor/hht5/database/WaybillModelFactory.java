/*
 * Converts Waybill objects to and from rows with the columns childId, childWaybillNumber and
 * source. The table name is left to the caller.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class WaybillModelFactory implements ModelFactory<Waybill> {
    @Override
    public Waybill buildModel(Cursor cursor) {
        Waybill dispatchResult = new Waybill();
        dispatchResult.setResultId(DatabaseActions.readCursorString(cursor, "childId"));
        dispatchResult.setWaybillNumber(DatabaseActions.readCursorString(cursor, "childWaybillNumber"));
        // source is read as an int and turned back into text, so a stored input type comes back in
        // numeric form; for example, "02" reads back as "2".
        dispatchResult.setInputType(String.valueOf(DatabaseActions.readCursorInt(cursor, "source")));
        return dispatchResult;
    }

    @Override
    public ContentValues extractFromModel(Waybill dispatchResult) {
        ContentValues values = new ContentValues();
        values.put("childWaybillNumber", dispatchResult.getWaybillNumber());
        values.put("source", dispatchResult.getInputType());
        values.put("childId", dispatchResult.getResultId());
        return values;
    }


}
