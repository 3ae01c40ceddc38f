/*
 * Maps a ShipmentResult to a ContentValues row and rebuilds one from a Cursor, so the object can
 * be saved and reloaded through DatabaseActions. extractFromModel flattens the scalar fields, the
 * task result's flag and reason code, and the master waybill's number and source when one is
 * present. buildModel reads the same column names back. Prices travel as text and weight as a
 * number. The waybill is reattached on load only when the stored flag equals
 * TaskResult.FLAG_NORMAL, so a round trip does not always give back an equal object.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.util.Date;

public class ShipmentResultModelFactory implements ModelFactory<ShipmentResult> {
    @Override
    public ContentValues extractFromModel(ShipmentResult model) {
        ContentValues row = new ContentValues();
        row.put("jobId", model.getJobId());
        row.put("orderId", model.getOrderId());
        row.put("deviceNumber", model.getDeviceNumber());
        row.put("employeeId", model.getEmployeeId());
        row.put("zoneCode", model.getZoneCode());
        // Weight is stored as a Double but read back with readCursorFloat, so any precision beyond
        // float is lost.
        row.put("weight", Double.valueOf(model.getWeight()));
        // Collection time is saved as epoch milliseconds from Date.getTime and rebuilt with new
        // Date(long).
        row.put("collectionTime", model.getCollectionTime().getTime());
        row.put("shipperType", model.getShipperType());
        row.put("receiverTel", model.getReceiverTel());
        row.put("destinationCode", model.getDestinationCode());
        row.put("productType", model.getProductType());
        row.put("distanceType", model.getDistanceType());
        row.put("shipperTel", model.getShipperTel());
        row.put("uploadStatus", model.getUploadStatus());
        row.put("resultId", model.getResultId());
        row.put("flag", model.getResult().getFlag());
        row.put("reasonCode", model.getResult().getReasonCode());
        // The verificationCode column holds the value of getJmstr, and buildModel reads it back
        // into setJmstr.
        row.put("verificationCode", model.getJmstr());
        row.put("safeSms", model.isSafeSms());
        row.put("shipperSms", model.isShipperSms());
        row.put("storeCode", model.getStoreCode());
        row.put("productName", model.getProductName());
        row.put("couponCode", model.getCouponCode());
        // Prices are written as String.valueOf text, so 12.5 becomes "12.5". buildModel parses
        // them with Float.parseFloat, which throws on text that is not a number.
        row.put("totalPrice",String.valueOf(model.getTotalPrice()));
        row.put("fuelFeePrice",String.valueOf(model.getFuelFeePrice()));
        row.put("valueInsurancePrice",String.valueOf(model.getValueInsurancePrice()));
        row.put("nightCollectionPrice", String.valueOf(model.getNightCollectionPrice()));
        row.put("extraFeePrice",String.valueOf(model.getExtraFeePrice()));

        // Without a master waybill, the waybillNumber and source keys are not put in the row at
        // all.
        if (model.getMasterWaybill() != null) {
            row.put("waybillNumber", model.getMasterWaybill().getWaybillNumber());
            row.put("source", model.getMasterWaybill().getInputType());
        }
        return row;
    }

    @Override
    public ShipmentResult buildModel(Cursor cursor) {
        ShipmentResult model = new ShipmentResult();
        model.setJobId(DatabaseActions.readCursorString(cursor, "jobId"));
        model.setOrderId(DatabaseActions.readCursorString(cursor, "orderId"));
        model.setDeviceNumber(DatabaseActions.readCursorString(cursor, "deviceNumber"));
        model.setEmployeeId(DatabaseActions.readCursorString(cursor, "employeeId"));
        model.setZoneCode(DatabaseActions.readCursorString(cursor, "zoneCode"));
        model.setCollectionTime(new Date(DatabaseActions.readCursorLong(cursor, "collectionTime")));
        model.setShipperType(DatabaseActions.readCursorString(cursor, "shipperType"));
        model.setReceiverTel(DatabaseActions.readCursorString(cursor, "receiverTel"));
        model.setDestinationCode(DatabaseActions.readCursorString(cursor, "destinationCode"));
        model.setProductType(DatabaseActions.readCursorString(cursor, "productType"));
        model.setDistanceType(DatabaseActions.readCursorString(cursor, "distanceType"));
        model.setShipperTel(DatabaseActions.readCursorString(cursor, "shipperTel"));
        model.setWeight(DatabaseActions.readCursorFloat(cursor, "weight"));
        model.setUploadStatus(DatabaseActions.readCursorInt(cursor, "uploadStatus"));
        model.setSafeSms(DatabaseActions.readCursorBoolean(cursor, "safeSms"));
        model.setShipperSms(DatabaseActions.readCursorBoolean(cursor, "shipperSms"));
        model.setStoreCode(DatabaseActions.readCursorString(cursor, "storeCode"));
        model.setProductName(DatabaseActions.readCursorString(cursor, "productName"));
        model.setCouponCode(DatabaseActions.readCursorString(cursor, "couponCode"));
        model.setTotalPrice(Float.parseFloat(DatabaseActions.readCursorString(cursor,"totalPrice")));
        model.setFuelFeePrice(Float.parseFloat(DatabaseActions.readCursorString(cursor,"fuelFeePrice")));
        model.setValueInsurancePrice(Float.parseFloat(DatabaseActions.readCursorString(cursor,"valueInsurancePrice")));
        model.setNightCollectionPrice(Float.parseFloat(DatabaseActions.readCursorString(cursor,"nightCollectionPrice")));
        model.setExtraFeePrice(Float.parseFloat(DatabaseActions.readCursorString(cursor,"extraFeePrice")));

        // The flag and reason code are rebuilt into a new TaskResult, mirroring how
        // extractFromModel flattened getResult().
        TaskResult taskResult = new TaskResult();
        taskResult.setFlag(DatabaseActions.readCursorInt(cursor, "flag"));
        taskResult.setReasonCode(DatabaseActions.readCursorString(cursor, "reasonCode"));
        model.setResult(taskResult);
        model.setResultId(DatabaseActions.readCursorString(cursor, "resultId"));
        model.setJmstr(DatabaseActions.readCursorString(cursor, "verificationCode"));

        // A Waybill is always built from the row and takes the same resultId as the model. It is
        // attached only when the flag is FLAG_NORMAL, so for any other flag the stored waybill
        // number and source are not set on the model by this method.
        Waybill waybill = new Waybill();
        waybill.setResultId(DatabaseActions.readCursorString(cursor, "resultId"));
        waybill.setWaybillNumber(DatabaseActions.readCursorString(cursor, "waybillNumber"));
        waybill.setInputType(DatabaseActions.readCursorString(cursor, "source"));

        if (taskResult.getFlag() == TaskResult.FLAG_NORMAL) {
            model.setMasterWaybill(waybill);
        }
        return model;
    }
}
