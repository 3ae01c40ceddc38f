/*
 * Maps order data between forms. An ElectronicInfo, with its sender, consignee and express
 * sections, or a Shipment is turned into an ElectronicWaybill, and an ElectronicInfo is turned
 * into a pending ShipmentResult with a master Waybill. Values the inputs lack come from the login
 * session in Configuration, the Clock and the device id.
 */
package com.solrodor.hht5.util;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.Contact;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.ShipmentResultStatus;
import com.solrodor.hht5.domain.ConsigneeInfo;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.ExpressInfo;
import com.solrodor.hht5.domain.SenderInfo;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.shipment.PaymentType;
import com.solrodor.hht5.valueadded.ValueInsuranceRule;

public class ElectronicWaybillConverter {

    /**
     * Copies the sender, consignee and express sections field by field. The collecting employee is
     * the logged-in account and consignedTime is the Clock's time at conversion, not input values.
     */
    public static ElectronicWaybill convertToElectronicWaybill(ElectronicInfo electronicInfo) {
        ElectronicWaybill ewb = new ElectronicWaybill();

        // 发件人信息
        SenderInfo senderInfo = electronicInfo.getSenderInfo();
        ewb.setConsignorContName(senderInfo.getName());
        ewb.setConsignorCompName(senderInfo.getCompanyName());
        ewb.setConsignorPhone(senderInfo.getTel());
        ewb.setConsignorAddress(senderInfo.getAddress());
        ewb.setMsgFlag(senderInfo.getMsgFlag());

        // 收件人信息
        ConsigneeInfo consigneeInfo = electronicInfo.getConsigneeInfo();
        ewb.setAddresseeAddress(consigneeInfo.getAddress());
        ewb.setAddresseeCompName(consigneeInfo.getCompanyName());
        ewb.setAddresseePhone(consigneeInfo.getTel());
        ewb.setAddresseeContName(consigneeInfo.getName());
        ewb.setDestZoneCode(consigneeInfo.getAreaCode());

        // 快件信息
        ExpressInfo expressInfo = electronicInfo.getExpressInfo();
        ewb.setCargoTypeCode(expressInfo.getCargoTypeCode());
        ewb.setLimitTypeCode(expressInfo.getLimitTypeCode());
        ewb.setExpressTypeCode(expressInfo.getExpressTypeCode());
        ewb.setConsigneeEmpCode(Configuration.getLogInSessionAccountID());
        ewb.setInnerWaybillConsign(expressInfo.getWaybillConsign());
        // The single express weight fills both the metered and the real weight.
        ewb.setMeterageWeightQty(expressInfo.getWeight());
        ewb.setRealWeightQty(expressInfo.getWeight());
        ewb.setConsignQuantity(expressInfo.getQuantity());
        ewb.setFreight(expressInfo.getFreight());
        ewb.setWaybillNo(expressInfo.getBillNumber());
        ewb.setConsignedTime(Clock.now().toDate());
        ewb.setPaymentTypeCode(expressInfo.getPaymentTypeCode());

        ewb.setDiscountFee(expressInfo.getDiscountFee());
        ewb.setInsurancePrice(expressInfo.getInsurancePrice());
        ewb.setDeclareValue(expressInfo.getDeclareValue());

        ewb.setTotalPrice(expressInfo.getTotalPrice());
        ewb.setJobId(expressInfo.getJobId());
        ewb.setOrderId(expressInfo.getOrderId());
        ewb.setSfTicketNumber(expressInfo.getSfTicketNumber());
        ewb.setShipperType(expressInfo.getShipperType());
        ewb.setProductTypeName(expressInfo.getProductName());

        return ewb;
    }

    /**
     * The receiver fills the addressee fields and the shipper fills the consignor fields. Unlike
     * convertToElectronicWaybill, no prices, waybill number, product name or consign time are set
     * here.
     */
    public static ElectronicWaybill transferFromShipmentToElectronicWaybill(Shipment data) {
        final Contact shipper = data.getShipper();
        final Contact receiver = data.getReceiver();

        ElectronicWaybill ewb = new ElectronicWaybill();

        ewb.setAddresseePhone(receiver.getTel());
        ewb.setAddresseeContName(receiver.getName());
        ewb.setAddresseeCompName(receiver.getCompanyName());
        ewb.setAddresseeAddress(receiver.getAddress());

        ewb.setConsignorPhone(shipper.getTel());
        ewb.setConsignorContName(shipper.getName());
        ewb.setConsignorCompName(shipper.getCompanyName());
        ewb.setConsignorAddress(shipper.getAddress());

        ewb.setDestZoneCode(data.getDestCityCode());

        ewb.setMeterageWeightQty(data.getWeight());
        ewb.setRealWeightQty(data.getWeight());
        ewb.setInnerWaybillConsign(data.getWaybillConsign());
        ewb.setConsignQuantity(data.getGoodsQty());
        ewb.setOrderId(data.getOrderNumber());
        ewb.setJobId(data.getJobId());
        ewb.setShipperType(data.getShipperType());

        // A blank or third-party payment type is replaced by PaymentType.DEFAULT's value, so a
        // shipment with no payment method gets the default. Any other value passes through
        // unchanged.
        String paymentType = data.getPaymentMethod();
        if (StringUtil.isBlank(paymentType) || PaymentType.PAYMENT_TYPE_THIRD_PART.typeValue.equals(paymentType)) {
            paymentType = PaymentType.DEFAULT.typeValue;
        }
        ewb.setPaymentTypeCode(paymentType);

        return ewb;
    }

    /**
     * Builds a result marked pending for upload, with the device id, employee, zone and collection
     * time taken from the device, the session and the Clock.
     */
    public static ShipmentResult convertToShipmentResult(ElectronicInfo electronicInfo) {

        ShipmentResult result = new ShipmentResult();

        ExpressInfo expressInfo = electronicInfo.getExpressInfo();
        ConsigneeInfo consigneeInfo = electronicInfo.getConsigneeInfo();

        result.setDeviceNumber(DeviceUtil.getDeviceId(HHT5Application.getInstance()));
        // Stores the enum ordinal, so reordering the ShipmentResultStatus constants would change
        // what stored values mean.
        result.setUploadStatus(ShipmentResultStatus.PENDING.ordinal());
        result.setWeight(expressInfo.getWeight());
        result.setEmployeeId(Configuration.getLogInSessionAccountID());
        result.setZoneCode(Configuration.getLoginSessionOriginCode());
        result.setCollectionTime(Clock.now().toDate());
        result.setProductType(expressInfo.getProductTypeCode());
        result.setProductName(expressInfo.getProductName());
        result.setDistanceType(expressInfo.getDistanceTypeCode());
        result.setReceiverTel(consigneeInfo.getTel());
        result.setDestinationCode(consigneeInfo.getAreaCode());
        // The declared value is narrowed to float before the special-security rule checks it.
        result.setSafeSms(ValueInsuranceRule.isSpecialSecurity((float) expressInfo.getDeclareValue()));
        result.setCouponCode(expressInfo.getSfTicketNumber());
        result.setTotalPrice((float) expressInfo.getTotalPrice());
        result.setValueInsurancePrice((float) expressInfo.getInsurancePrice());
        result.setJobId(expressInfo.getJobId());
        result.setOrderId(expressInfo.getOrderId());
        result.setShipperTel(electronicInfo.getSenderInfo().getTel());

        // The same id goes on the result and on its master waybill, which links the two records.
        String resultId = generateId();
        result.setJmstr("HHT5");
        result.setResultId(resultId);


        Waybill waybill = new Waybill();
        waybill.setWaybillNumber(expressInfo.getBillNumber());
        // Marks the bill number as manually entered.
        waybill.setInputType(String.valueOf(Waybill.WAYBILL_SOURCE_MANUAL));
        waybill.setResultId(resultId);

        result.setMasterWaybill(waybill);
        result.setShipperType(expressInfo.getShipperType());
        TaskResult taskResult = new TaskResult();
        taskResult.setFlag(TaskResult.FLAG_NORMAL);
        result.setResult(taskResult);

        return result;
    }

    /**
     * Current time in milliseconds as text, e.g. 1500000000000 ms gives "1500000000000". Two
     * results built within the same millisecond get the same id.
     */
    private static String generateId() {
        return String.valueOf(Clock.now().getMillis());
    }
}
