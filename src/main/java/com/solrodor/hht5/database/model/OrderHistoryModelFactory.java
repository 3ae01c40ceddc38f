/*
 * Maps an OrderHistory to ContentValues and back from a cursor row. The order type is stored
 * through its persistable value instead of an ordinal. Five of the six written columns are read
 * back in buildModel.
 */
package com.solrodor.hht5.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.database.OrderHistory;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.OrderType;

public class OrderHistoryModelFactory implements ModelFactory<OrderHistory> {
    @Override
    public ContentValues extractFromModel(OrderHistory model) {
        ContentValues values = new ContentValues();
        values.put("order_number", model.getOrderNumber());
        values.put("serial_number", model.getSerialNumber());
        values.put("message_number", model.getMessageNumber());
        values.put("order_sms", model.getOrderSms());
        // The order type goes in as getPersistableValue, and buildModel turns the column back into
        // an OrderType with readCursorEnum.
        values.put("order_type", model.getOrderType().getPersistableValue());
        // created_at is written as epoch milliseconds, but buildModel does not read it back.
        values.put("created_at", model.getCreatedTimestamp().getMillis());
        return values;
    }

    @Override
    public OrderHistory buildModel(Cursor cursor) {
        // The constructor arguments follow this order: order number, serial number, message
        // number, SMS text, order type.
        OrderHistory history = new OrderHistory(
                DatabaseActions.readCursorString(cursor, "order_number"),
                DatabaseActions.readCursorString(cursor, "serial_number"),
                DatabaseActions.readCursorString(cursor, "message_number"),
                DatabaseActions.readCursorString(cursor, "order_sms"),
                DatabaseActions.readCursorEnum(cursor, OrderType.class, "order_type")
        );
        return history;
    }
}
