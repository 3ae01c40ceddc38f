/*
 * Collects a shipment result: a TaskResult with a warning flag, job, order and result ids, a
 * device number, employee id and zone code, collection and appointed pickup times, and a weight.
 * It also holds a master Waybill with an optional list of child waybills, shipper and receiver
 * phones, product, store and coupon details, sms switches and fee prices. Every field has a plain
 * getter and setter that store values as given, without checks or copies. The only derived method
 * is hasChildWaybill, which reads the child list through its getter.
 */
package com.solrodor.hht5.contracts.order;

import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.waybill.Waybill;

import java.util.Date;
import java.util.List;

public class ShipmentResult {
    /**
     * One instance shared by every user of EMPTY, with all fields null, zero or false at first;
     * its setters are public, so a value set on it is visible to every other holder.
     */
    public static final ShipmentResult EMPTY = new ShipmentResult();
    private TaskResult result;
    private String jobId;
    private String orderId;
    /**
     * warning is kept apart from result, so a caller must read both; it starts false until set.
     */
    private boolean warning;
    private String deviceNumber;
    private String employeeId;
    private String zoneCode;
    /**
     * collectionTime and appointPickupTime are stored and returned as the same Date references, so
     * changing a returned Date alters this result.
     */
    private Date collectionTime;
    /**
     * weight is a double, while the fee prices below are floats that keep only about seven
     * significant decimal digits.
     */
    private double weight;
    /**
     * The master waybill is separate from the child list; hasChildWaybill ignores it, so a result
     * with only a master reports no children.
     */
    private Waybill masterWaybill;
    /**
     * Stays null until set, and an empty list is stored as empty; hasChildWaybill treats both the
     * same way.
     */
    private List<Waybill> childWaybills;
    private String shipperTel;
    private String shipperType;
    private String destinationCode;
    private String receiverTel;
    private String productType;
    private int smsPay;
    private String overTimeBillNo;
    private String storeCode;
    private String storePhone;
    private String couponCode;
    private boolean shipperSms;
    private boolean safeSms;
    /**
     * Each fee price and totalPrice is set on its own; nothing here adds the fees into totalPrice,
     * so setting extraFeePrice to 5 leaves totalPrice as it was.
     */
    private float extraFeePrice;
    private float fuelFeePrice;
    private float valueInsurancePrice;
    private float nightCollectionPrice;
    private float totalPrice;
    private String productName;
    private String distanceType;
    /**
     * uploadStatus is a plain int with default 0; the class gives no meaning to any value.
     */
    private int uploadStatus;
    private Date appointPickupTime;
    private String virtualAddressCode;
    /**
     * resultId, orderId and jobId are three independent strings; none is derived from another.
     */
    private String resultId;
    private String jmstr;

    public ShipmentResult() {
    }

    public float getExtraFeePrice() {
        return this.extraFeePrice;
    }

    public void setExtraFeePrice(float extraFeePrice) {
        this.extraFeePrice = extraFeePrice;
    }

    public float getFuelFeePrice() {
        return this.fuelFeePrice;
    }

    public void setFuelFeePrice(float fuelFeePrice) {
        this.fuelFeePrice = fuelFeePrice;
    }

    public float getValueInsurancePrice() {
        return this.valueInsurancePrice;
    }

    public void setValueInsurancePrice(float valueInsurancePrice) {
        this.valueInsurancePrice = valueInsurancePrice;
    }

    public float getNightCollectionPrice() {
        return this.nightCollectionPrice;
    }

    public void setNightCollectionPrice(float nightCollectionPrice) {
        this.nightCollectionPrice = nightCollectionPrice;
    }

    public float getTotalPrice() {
        return this.totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getDistanceType() {
        return this.distanceType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public TaskResult getResult() {
        return this.result;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }

    public boolean isWarning() {
        return this.warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getJobId() {
        return this.jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeviceNumber() {
        return this.deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getZoneCode() {
        return this.zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public Date getCollectionTime() {
        return this.collectionTime;
    }

    public void setCollectionTime(Date collectionTime) {
        this.collectionTime = collectionTime;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Waybill getMasterWaybill() {
        return this.masterWaybill;
    }

    public void setMasterWaybill(Waybill masterWaybill) {
        this.masterWaybill = masterWaybill;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * result's children.
     */
    public List<Waybill> getChildWaybills() {
        return this.childWaybills;
    }

    public void setChildWaybills(List<Waybill> childWaybills) {
        this.childWaybills = childWaybills;
    }

    public String getShipperTel() {
        return this.shipperTel;
    }

    public void setShipperTel(String shipperTel) {
        this.shipperTel = shipperTel;
    }

    public String getShipperType() {
        return this.shipperType;
    }

    public void setShipperType(String shipperType) {
        this.shipperType = shipperType;
    }

    public String getDestinationCode() {
        return this.destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getReceiverTel() {
        return this.receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getSmsPay() {
        return this.smsPay;
    }

    public void setSmsPay(int smsPay) {
        this.smsPay = smsPay;
    }

    public String getOverTimeBillNo() {
        return this.overTimeBillNo;
    }

    public void setOverTimeBillNo(String overTimeBillNo) {
        this.overTimeBillNo = overTimeBillNo;
    }

    public String getStoreCode() {
        return this.storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStorePhone() {
        return this.storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getCouponCode() {
        return this.couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isShipperSms() {
        return this.shipperSms;
    }

    public void setShipperSms(boolean shipperSms) {
        this.shipperSms = shipperSms;
    }

    public boolean isSafeSms() {
        return this.safeSms;
    }

    public void setSafeSms(boolean safeSms) {
        this.safeSms = safeSms;
    }

    public Date getAppointPickupTime() {
        return this.appointPickupTime;
    }

    public void setAppointPickupTime(Date appointPickupTime) {
        this.appointPickupTime = appointPickupTime;
    }

    public String getVirtualAddressCode() {
        return this.virtualAddressCode;
    }

    public void setVirtualAddressCode(String virtualAddressCode) {
        this.virtualAddressCode = virtualAddressCode;
    }

    public String getResultId() {
        return this.resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getJmstr() {
        return this.jmstr;
    }

    public void setJmstr(String jmstr) {
        this.jmstr = jmstr;
    }

    /**
     * Reads the list through getChildWaybills twice, so a subclass override is used. Null gives
     * false before isEmpty is reached, and an empty list gives false. A list of one or more
     * waybills gives true, even when an entry is null.
     */
    public boolean hasChildWaybill() {
        return this.getChildWaybills() != null && !this.getChildWaybills().isEmpty();
    }
}
