/*
 * Gathers the data for one order: an employee id and phone, a shipper Contact with a shipper type,
 * a receiver Contact, a destination city code, a source order id and order source, an
 * OrderIdentifier, a goods count and description, a weight, an sms string and a flag. Every field
 * has a plain getter and setter with no checks, so null, zero or negative values pass through
 * unchanged.
 */
package com.solrodor.hht5.contracts.order;

public class Order {
    private String employeeId;
    private String employeeTel;
    /**
     * Shipper and receiver are held by reference, and their getters return those same objects, so
     * changes made through them alter this order.
     */
    private Contact shipper;
    private String shipperType;
    private Contact receiver;
    private String destCityCode;
    private String sourceOrderId;
    private String orderSource;
    private OrderIdentifier identifier;
    /**
     * goodsQty and weight default to 0 when never set, which looks the same as an explicit 0.
     */
    private int goodsQty;
    private String goodsDesc;
    private double weight;
    private String sms;
    /**
     * Any string, including null, is stored as flag; the class gives no value a meaning.
     */
    private String flag;

    public Order() {
    }

    public String getGoodsDesc() {
        return this.goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsQty() {
        return this.goodsQty;
    }

    public void setGoodsQty(int goodsQty) {
        this.goodsQty = goodsQty;
    }

    public OrderIdentifier getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(OrderIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getOrderSource() {
        return this.orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getSourceOrderId() {
        return this.sourceOrderId;
    }

    public void setSourceOrderId(String sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public Contact getShipper() {
        return this.shipper;
    }

    public void setShipper(Contact shipper) {
        this.shipper = shipper;
    }

    public String getShipperType() {
        return this.shipperType;
    }

    public void setShipperType(String shipperType) {
        this.shipperType = shipperType;
    }

    public Contact getReceiver() {
        return this.receiver;
    }

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    public String getDestCityCode() {
        return this.destCityCode;
    }

    public void setDestCityCode(String destCityCode) {
        this.destCityCode = destCityCode;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeTel() {
        return this.employeeTel;
    }

    public void setEmployeeTel(String employeeTel) {
        this.employeeTel = employeeTel;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getSms() {
        return this.sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
