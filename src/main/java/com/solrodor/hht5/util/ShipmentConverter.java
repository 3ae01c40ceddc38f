/*
 * Turns a locally captured ShipmentRecord into a ShipmentResult ready for upload, adding the
 * device id and the login session's account and zone and marking it as pending. Pricing, service
 * and routing details come straight from the record, order-linked fields only when it has a
 * Shipment, and a master Waybill is built that shares the result's id.
 */
package com.solrodor.hht5.util;

import android.content.Context;

import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.ShipmentResultStatus;
import com.solrodor.hht5.domain.ServiceType;
import com.solrodor.hht5.domain.ShipmentRecord;

public class ShipmentConverter {

    public static ShipmentResult convertShipmentResult(Context context,ShipmentRecord shipmentRecord) {

       ShipmentResult shipmentResult = new ShipmentResult();
        shipmentResult.setDeviceNumber(DeviceUtil.getDeviceId(context));
        // Stored as the enum's ordinal, so reordering the ShipmentResultStatus constants changes
        // what saved results mean.
        shipmentResult.setUploadStatus(ShipmentResultStatus.PENDING.ordinal());

        shipmentResult.setWeight(shipmentRecord.getWeight());
        shipmentResult.setEmployeeId(Configuration.getLogInSessionAccountID());
        shipmentResult.setZoneCode(Configuration.getLoginSessionOriginCode());

        shipmentResult.setCollectionTime(shipmentRecord.getOperateTimestamp());
        // The pricing rule, product type, route input and the three fee items are dereferenced
        // without checks, so each must be non-null or a NullPointerException stops the conversion.
        ServiceType serviceType = shipmentRecord.getPricingRule().getServiceType();
        shipmentResult.setProductType(
                serviceType.getServiceTypeCode());
        shipmentResult.setProductName(
                serviceType.getName());
        shipmentResult.setDistanceType(shipmentRecord.getProductType().getDistanceType());

        shipmentResult.setReceiverTel(shipmentRecord.getConsigneePhone());
        shipmentResult.setDestinationCode(shipmentRecord.getRouteInput().getDestinationCode());
        shipmentResult.setShipperType(shipmentRecord.getShipperType());
        shipmentResult.setSafeSms(shipmentRecord.isSpecialSecurity());
        shipmentResult.setShipperSms(shipmentRecord.isShipperSMS());

        shipmentResult.setCouponCode(shipmentRecord.getCouponCode());
        shipmentResult.setTotalPrice(shipmentRecord.getTotalPrice());
        shipmentResult.setFuelFeePrice(shipmentRecord.getFuelFeeItem().getPrice());
        shipmentResult.setValueInsurancePrice(shipmentRecord.getValueInsuranceItem().getPrice());
        shipmentResult.setNightCollectionPrice(shipmentRecord.getNightCollectionItem().getPrice());
        shipmentResult.setExtraFeePrice(shipmentRecord.getExtraFeePrice());
        // Without a linked Shipment, job id, order id and shipper phone stay at ShipmentResult's
        // defaults.
        if(shipmentRecord.getShipment() != null) {
            shipmentResult.setJobId(shipmentRecord.getShipment().getJobId());
            shipmentResult.setOrderId(shipmentRecord.getOrderNumber());
            shipmentResult.setShipperTel(shipmentRecord.getShipment().getShipper().getTel());
        }
        // The current time in milliseconds as a string; the same value goes to the result and its
        // waybill so the two can be matched.
        String resultId = generateId();
        shipmentResult.setJmstr("HHT5");
        shipmentResult.setResultId(resultId);
        shipmentResult.setMasterWaybill(getWaybill(shipmentRecord,resultId));
           return shipmentResult;
    }


    private static Waybill getWaybill(ShipmentRecord shipmentRecord,String resultID) {
        Waybill waybill = new Waybill();
        // A missing bill number becomes an empty string rather than null.
        waybill.setWaybillNumber(shipmentRecord.getBillNumber() == null ? "" : shipmentRecord.getBillNumber());
        waybill.setInputType(String.valueOf(shipmentRecord.getWayBillSource()));
        waybill.setResultId(resultID);
        return waybill;
    }

    private static String generateId() {
        return String.valueOf(Clock.now().getMillis());
    }

}
