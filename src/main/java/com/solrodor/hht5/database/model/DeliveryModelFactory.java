/*
 * Maps a Delivery to and from one database row. extractFromModel turns the model into
 * ContentValues keyed by column name. buildModel reads the same columns from a cursor through the
 * DatabaseActions helpers. Both methods must agree on column names and on how each value is
 * encoded, so adding or renaming a column needs a matching change in both.
 */
package com.solrodor.hht5.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;

public class DeliveryModelFactory implements ModelFactory<Delivery> {
    @Override
    public ContentValues extractFromModel(Delivery delivery) {
        ContentValues contentDelivery = new ContentValues();

        contentDelivery.put("bill_number", delivery.getBillNumber());
        contentDelivery.put("login_account_id", delivery.getLoginAccountId());
        contentDelivery.put("payment_method", delivery.getPaymentMethod());
        // Both timestamps are stored as epoch milliseconds and read back in buildModel with
        // readCursorDateTime; a null timestamp here throws a NullPointerException.
        contentDelivery.put("created_at", delivery.getCreatedTimestamp().getMillis());
        contentDelivery.put("update_at", delivery.getLastUpdateTimestamp().getMillis());
        contentDelivery.put("month_account", delivery.getMonthAccount());
        // Status is stored as its ordinal, so reordering or inserting ConsignmentStatus constants
        // changes what rows already written mean.
        contentDelivery.put("status", delivery.getStatus().ordinal());
        contentDelivery.put("failure_reason_code", delivery.getFailureReasonCode());
        contentDelivery.put("is_code_type",delivery.getCodType());
        contentDelivery.put("cod_money",delivery.getCodMoney());
        contentDelivery.put("cod_pay_type",delivery.getCodPayType());
        // This column name is camelCase, unlike the rest, and buildModel must use exactly the same
        // spelling.
        contentDelivery.put("sourceType",delivery.getSourceType());

        return contentDelivery;
    }

    @Override
    public Delivery buildModel(Cursor cursor) {
        // Every field is looked up by column name, so the query that produced this cursor has to
        // select all twelve columns and the cursor must sit on a row.
        Delivery delivery = new Delivery();
        delivery.setBillNumber(DatabaseActions.readCursorString(cursor, "bill_number"));
        delivery.setLoginAccountId(DatabaseActions.readCursorString(cursor, "login_account_id"));
        delivery.setPaymentMethod(DatabaseActions.readCursorString(cursor, "payment_method"));
        delivery.setCreatedTimestamp(DatabaseActions.readCursorDateTime(cursor, "created_at"));
        delivery.setLastUpdateTimestamp(DatabaseActions.readCursorDateTime(cursor, "update_at"));
        delivery.setMonthAccount(DatabaseActions.readCursorString(cursor, "month_account"));
        delivery.setStatus(DatabaseActions.readCursorEnum(cursor, ConsignmentStatus.class, "status"));
        delivery.setFailureReasonCode(DatabaseActions.readCursorInt(cursor, "failure_reason_code"));
        delivery.setCodType(DatabaseActions.readCursorInt(cursor, "is_code_type"));
        // cod_money comes back as a float, while failure_reason_code, is_code_type and sourceType
        // come back as ints.
        delivery.setCodMoney(DatabaseActions.readCursorFloat(cursor, "cod_money"));
        delivery.setCodPayType(DatabaseActions.readCursorString(cursor, "cod_pay_type"));
        delivery.setSourceType(DatabaseActions.readCursorInt(cursor,"sourceType"));
        return delivery;
    }
}
