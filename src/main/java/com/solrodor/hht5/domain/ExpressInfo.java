/*
 * Mutable holder for one shipment's charges, weight, quantity, bill number, type codes, payment
 * type, product name and ticket, job, order and shipper details. ElectronicInfo fills one from a
 * waybill and reads its weight when a "destZone" event arrives. Field defaults keep the bill
 * number, consign number and product name empty rather than null, while the type codes start null.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.shipment.PaymentType;

import java.io.Serializable;

public class ExpressInfo implements Serializable {
    /**
     * Shared zero-valued instance with payment code "1"; its setters are not overridden, so a
     * write to it reaches every holder of EMPTY.
     */
    public static final ExpressInfo EMPTY = new ExpressInfo(0, 0, "", "", 0, 0, 0, "1", "");

    private double totalPrice;

    private int quantity;

    /**
     * Starts empty rather than null, like waybillConsign and productName; the nine-argument
     * constructor overwrites all three with whatever is passed, null included.
     */
    private String billNumber = "";

    private String waybillConsign = "";

    /**
     * Kept as double; ElectronicInfo narrows it to float when it builds pricing criteria.
     */
    private double weight;

    private double freight;

    private double discountFee;

    private double declareValue;

    private double insurancePrice;

    /**
     * The type codes start null until set.
     */
    private String expressTypeCode;

    private String cargoTypeCode;

    private String limitTypeCode;

    /**
     * 产品类别代码
     */
    private String productTypeCode;

    /**
     * 运输类型
     */
    private String distanceTypeCode;

    /**
     * The default payment code comes from PaymentType.DEFAULT, while EMPTY passes "1" directly.
     */
    private String paymentTypeCode = PaymentType.DEFAULT.typeValue;

    private String productName = "";


    private String sfTicketNumber; //券号

    private String jobId; //采集员工号
    private String orderId; //订单号

    private String shipperType;  //寄件人类型

    /**
     * Keeps the field defaults: zero amounts, null codes, null ticket, job, order and shipper, and
     * empty strings.
     */
    public  ExpressInfo() {

    }

    /**
     * Sets nine fields; declared value, insurance price, type codes and ticket, job, order and
     * shipper keep their defaults.
     */
    public ExpressInfo(double totalPrice, int quantity, String billNumber, String waybillConsign, double weight, double freight, double discountFee, String paymentTypeCode, String productName) {
        this.totalPrice = totalPrice;
        this.quantity = quantity;
        this.billNumber = billNumber;
        this.waybillConsign = waybillConsign;
        this.weight = weight;
        this.freight = freight;
        this.discountFee = discountFee;
        this.paymentTypeCode = paymentTypeCode;
        this.productName = productName;
    }

    public double getDeclareValue() {
        return declareValue;
    }

    public void setDeclareValue(double declareValue) {
        this.declareValue = declareValue;
    }

    public double getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(double insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    /**
     * ElectronicInfo fills this from the waybill's product type name.
     */
    public void setProductName(String name) {
        productName = name;
    }

    public String getExpressTypeCode() {
        return expressTypeCode;
    }

    public void setExpressTypeCode(String expressTypeCode) {
        this.expressTypeCode = expressTypeCode;
    }

    public String getLimitTypeCode() {
        return limitTypeCode;
    }

    public void setLimitTypeCode(String limitTypeCode) {
        this.limitTypeCode = limitTypeCode;
    }

    public String getCargoTypeCode() {
        return cargoTypeCode;
    }

    public void setCargoTypeCode(String cargoTypeCode) {
        this.cargoTypeCode = cargoTypeCode;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getWaybillConsign() {
        return waybillConsign;
    }

    public void setWaybillConsign(String waybillConsign) {
        this.waybillConsign = waybillConsign;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getSfTicketNumber() {
        return sfTicketNumber;
    }

    public void setSfTicketNumber(String sfTicketNumber) {
        this.sfTicketNumber = sfTicketNumber;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * ElectronicInfo's waybill constructor fills neither this nor the distance type code, so both
     * stay null until they are set.
     */
    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setDistanceTypeCode(String distanceTypeCode) {
        this.distanceTypeCode = distanceTypeCode;
    }

    public String getDistanceTypeCode() {
        return distanceTypeCode;
    }

    public String getShipperType() {
        return shipperType;
    }

    public void setShipperType(String shipperType) {
        this.shipperType = shipperType;
    }
}
