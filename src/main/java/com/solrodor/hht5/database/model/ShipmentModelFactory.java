/*
 * Maps a Shipment to and from one database row. extractFromModel flattens the shipment, including
 * its shipper and receiver contacts, into ContentValues keyed by column name. buildModel reads
 * those columns back from a cursor and rebuilds both contacts as new Contact objects. The two
 * methods must keep the same column names and encodings; several columns are named differently
 * from their model fields, so any change must be made on both sides.
 */
package com.solrodor.hht5.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.contracts.order.Contact;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;

public class ShipmentModelFactory implements ModelFactory<Shipment> {
    @Override
    public ContentValues extractFromModel(Shipment shipment) {
        ContentValues contentShipment = new ContentValues();
        contentShipment.put("order_number", shipment.getOrderNumber());
        contentShipment.put("login_account_id", shipment.getLoginAccountId());
        // Order type is stored through getPersistableValue, whereas status below is stored as an
        // enum ordinal, so the two columns use different encodings.
        contentShipment.put("order_type", shipment.getOrderType().getPersistableValue());
        contentShipment.put("payment_method", shipment.getPaymentMethod());
        contentShipment.put("created_at", shipment.getCreatedTimestamp().getMillis());
        // Because this is an ordinal, adding or reordering ConsignmentStatus constants changes the
        // meaning of stored rows.
        contentShipment.put("status", shipment.getStatus().ordinal());
        contentShipment.put("month_account", shipment.getMonthAccount());
        // The shipper is flattened into the unprefixed columns shipper, tel, address and company,
        // and a null shipper throws a NullPointerException here.
        contentShipment.put("shipper", shipment.getShipper().getName());
        contentShipment.put("tel", shipment.getShipper().getTel());
        contentShipment.put("address", shipment.getShipper().getAddress());
        contentShipment.put("company", shipment.getShipper().getCompanyName());
        contentShipment.put("account_type", shipment.getAccountType());
        contentShipment.put("remark", shipment.getRemark());
        contentShipment.put("account_company", shipment.getMonthAccountCompany());
        contentShipment.put("job_id", shipment.getJobId());
        contentShipment.put("third_party_order_id", shipment.getThirdPartyOrderId());
        contentShipment.put("alarm", shipment.getAlarm());
        contentShipment.put("bill_number", shipment.getBillNumber());
        contentShipment.put("failure_reason_code", shipment.getFailureReasonCode());
        contentShipment.put("shipper_type", shipment.getShipperType());
        // Receiver columns carry a receiver_ prefix so they do not clash with the shipper's tel,
        // address and company.
        contentShipment.put("receiver_name", shipment.getReceiver().getName());
        contentShipment.put("receiver_tel", shipment.getReceiver().getTel());
        contentShipment.put("receiver_address", shipment.getReceiver().getAddress());
        contentShipment.put("receiver_company", shipment.getReceiver().getCompanyName());
        // Weight is read back as a double and goods_number as an int in buildModel.
        contentShipment.put("weight", shipment.getWeight());
        // The column and field names differ here: goods_number holds goodsQty and
        // goods_description holds waybillConsign.
        contentShipment.put("goods_number", shipment.getGoodsQty());
        contentShipment.put("goods_description", shipment.getWaybillConsign());
        // destCityCode is camelCase, unlike the other columns, and must be spelled the same in
        // buildModel.
        contentShipment.put("destCityCode",shipment.getDestCityCode());
        return contentShipment;
    }

    @Override
    public Shipment buildModel(Cursor cursor) {
        // Each value is read by column name, so the cursor must sit on a row and its query must
        // select every column written above.
        Shipment shipment = new Shipment();
        shipment.setOrderNumber(
                DatabaseActions.readCursorString(cursor, "order_number"));
        shipment.setLoginAccountId(
                DatabaseActions.readCursorString(cursor, "login_account_id"));
        shipment.setOrderType(
                DatabaseActions.readCursorEnum(cursor, OrderType.class, "order_type"));
        shipment.setPaymentMethod(
                DatabaseActions.readCursorString(cursor, "payment_method"));
        shipment.setCreatedTimestamp(
                DatabaseActions.readCursorDateTime(cursor, "created_at"));
        shipment.setStatus(
                DatabaseActions.readCursorEnum(cursor, ConsignmentStatus.class, "status"));
        shipment.setRemark(
                DatabaseActions.readCursorString(cursor, "remark"));
        shipment.setAccountType(
                DatabaseActions.readCursorString(cursor, "account_type"));
        shipment.setMonthAccount(
                DatabaseActions.readCursorString(cursor, "month_account"));
        shipment.setMonthAccountCompany(
                DatabaseActions.readCursorString(cursor, "account_company"));
        shipment.setJobId(
                DatabaseActions.readCursorString(cursor, "job_id"));
        shipment.setThirdPartyOrderId(
                DatabaseActions.readCursorString(cursor, "third_party_order_id"));
        shipment.setAlarm(
                DatabaseActions.readCursorString(cursor, "alarm"));
        shipment.setBillNumber(
                DatabaseActions.readCursorString(cursor, "bill_number"));
        // failure_reason_code is read as an int, matching how extractFromModel stores it.
        shipment.setFailureReasonCode(
                DatabaseActions.readCursorInt(cursor, "failure_reason_code"));

        // A fresh Contact is built from the four unprefixed columns, so the shipper object
        // returned is never one that was passed to extractFromModel.
        Contact shipper = new Contact();
        shipper.setName(DatabaseActions.readCursorString(cursor, "shipper"));
        shipper.setTel(DatabaseActions.readCursorString(cursor, "tel"));
        shipper.setAddress(DatabaseActions.readCursorString(cursor, "address"));
        shipper.setCompanyName(DatabaseActions.readCursorString(cursor, "company"));
        shipment.setShipper(shipper);

        // The receiver is rebuilt from the receiver_ prefixed columns in the same way as the
        // shipper.
        Contact receiver = new Contact();
        receiver.setName(DatabaseActions.readCursorString(cursor, "receiver_name"));
        receiver.setTel(DatabaseActions.readCursorString(cursor, "receiver_tel"));
        receiver.setAddress(DatabaseActions.readCursorString(cursor, "receiver_address"));
        receiver.setCompanyName(DatabaseActions.readCursorString(cursor, "receiver_company"));
        shipment.setReceiver(receiver);

        // shipper_type is read back as a string.
        shipment.setShipperType(
                DatabaseActions.readCursorString(cursor, "shipper_type"));
        shipment.setWeight(
                DatabaseActions.readCursorDouble(cursor, "weight"));
        // goods_number fills goodsQty, reversing the naming mismatch in extractFromModel.
        shipment.setGoodsQty(
                DatabaseActions.readCursorInt(cursor, "goods_number"));
        // goods_description fills waybillConsign, the field it was written from.
        shipment.setWaybillConsign(
                DatabaseActions.readCursorString(cursor, "goods_description"));
        shipment.setDestCityCode(
                DatabaseActions.readCursorString(cursor,"destCityCode"));

        return shipment;
    }
}
