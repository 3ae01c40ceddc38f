/*
 * Upload record for one parcel handed over at a convenience store: waybill number, employee, store
 * and zone codes, input type, device number, completion time and a jmstr string. Every field is a
 * String, filled through the single constructor and changeable by setters.
 */
package com.solrodor.hht5.contracts.delivery;

/**
 * 便利店交件数据上传类
 */
public class ConvenienceDelivery {

    /**
     * The only constructor, so every instance needs all eight values up front. Mind the argument
     * order: workTime comes seventh and jmstr eighth, the reverse of the field order, and since
     * both are Strings a swap still compiles.
     */
    public ConvenienceDelivery(String billNumber, String employeeId, String storeCode, String zoneCode, String inputType, String deviceNumber, String workTime, String jmstr) {
        this.billNumber = billNumber;
        this.employeeId = employeeId;
        this.storeCode = storeCode;
        this.zoneCode = zoneCode;
        this.inputType = inputType;
        this.deviceNumber = deviceNumber;
        this.jmstr = jmstr;
        this.workTime = workTime;
    }

    /**
     * 运单号
     */
    private String billNumber;
    /**
     * 员工编号
     */
    private String employeeId;
    /**
     * 门店编码
     */
    private String storeCode;
    /**
     * 分区编码
     */
    private String zoneCode;
    /**
     * 输入类型
     */
    private String inputType;
    /**
     * 设备号
     */
    private String deviceNumber;
    private String jmstr;
    /**
     * 完成时间
     */
    private String workTime;

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getJmstr() {
        return jmstr;
    }

    public void setJmstr(String jmstr) {
        this.jmstr = jmstr;
    }

    public String getWorkTime() {
        // Stored as text rather than a Date, unlike the deliveryTime of DeliveryResult, so any
        // formatting must happen before construction.
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
