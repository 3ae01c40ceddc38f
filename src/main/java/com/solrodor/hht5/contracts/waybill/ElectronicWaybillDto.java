/*
 * Carries the data of one electronic waybill as a serializable bean. It holds sender and receiver
 * address, company, contact and phone; origin, gather and destination zone codes; cargo, express,
 * limit, payment and settlement type codes; two currency codes; the collecting employee and the
 * consigned time; and numeric weights, declared value and piece count. Each field is read and
 * written only through its own getter and setter, with no validation, defaulting or link between
 * fields. Strings and the Date stay null until set, while the numbers start at zero. Meterage
 * weight has two setters, one for a boxed Double and one for a primitive double.
 */
package com.solrodor.hht5.contracts.waybill;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets instances go through Java object serialization, and every field type here
 * (String, Date, double and int) is serializable as well.
 */
public class ElectronicWaybillDto
        implements Serializable
{

    // 寄方地址
    private String consignorAddress;
    // 寄件地代码
    private String gatherZoneCode;
    // 寄件人 公司名字
    private String consignorCompName;
    // 寄件人姓名
    private String consignorContName;
    // 寄件人电话
    private String consignorPhone;
    // 收方地址
    private String addresseeAddress;
    // 收件地代码
    private String destZoneCode;
    // 收件人 公司名字
    private String addresseeCompName;

    // 收件人姓名

    private String addresseeContName;
    // 收件人电话
    private String addresseePhone;
    //货物类型代码
    private String cargoTypeCode;
    // 保价货币类型
    private String consValueCurrencyCode;
    // 揽派件员工
    private String consigneeEmpCode;
    // 出发地代码
    private String sourceZoneCode;
    // 运单号
    private String waybillNo;
    //承运货币代码
    private String currencyCode;
    //快件类型
    private String expressTypeCode;
    // 货物名称
    private String waybillRemark;
    //付款方式
    private String paymentTypeCode;
    // 时效类型
    private String limitTypeCode;
    // 揽件时间
    private Date consignedTime;
    // 结算类型
    private String settlementTypeCode;
    // 消息标记
    private String msgFlag;
    // 内部单号
    private String innerWaybillConsign;
    // 实重
    private double realWeightQty = 0.0;
    //计费重量
    private double meterageWeightQty = 0.0;
    //保价额度
    private double declareValue = 0.0;

    /**
     * The piece count starts at 0 and is stored as given, so nothing keeps it positive.
     */
    private int consignQuantity = 0;

    /**
     * Customer account code stays null unless setCustomerAcctCode is called, and no other field is
     * derived from it.
     */
    private String customerAcctCode;

    public String getCustomerAcctCode()
    {
        return customerAcctCode;
    }

    public void setCustomerAcctCode(String customerAcctCode)
    {
        this.customerAcctCode = customerAcctCode;
    }

    public String getAddresseeAddress()
    {
        return addresseeAddress;
    }

    public void setAddresseeAddress(String addresseeAddress)
    {
        this.addresseeAddress = addresseeAddress;
    }

    public String getAddresseeCompName()
    {
        return addresseeCompName;
    }

    public void setAddresseeCompName(String addresseeCompName)
    {
        this.addresseeCompName = addresseeCompName;
    }

    public String getAddresseeContName()
    {
        return addresseeContName;
    }

    public void setAddresseeContName(String addresseeContName)
    {
        this.addresseeContName = addresseeContName;
    }

    public String getAddresseePhone()
    {
        return addresseePhone;
    }

    public void setAddresseePhone(String addresseePhone)
    {
        this.addresseePhone = addresseePhone;
    }

    public String getCargoTypeCode()
    {
        return cargoTypeCode;
    }

    public void setCargoTypeCode(String cargoTypeCode)
    {
        this.cargoTypeCode = cargoTypeCode;
    }

    public String getConsValueCurrencyCode()
    {
        return consValueCurrencyCode;
    }

    public void setConsValueCurrencyCode(String consValueCurrencyCode)
    {
        this.consValueCurrencyCode = consValueCurrencyCode;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * waybill's consigned time.
     */
    public Date getConsignedTime()
    {
        return consignedTime;
    }

    /**
     * Keeps the caller's Date reference without copying it, so later changes to that object show
     * up here.
     */
    public void setConsignedTime(Date consignedTime)
    {
        this.consignedTime = consignedTime;
    }

    public String getConsigneeEmpCode()
    {
        return consigneeEmpCode;
    }

    public void setConsigneeEmpCode(String consigneeEmpCode)
    {
        this.consigneeEmpCode = consigneeEmpCode;
    }

    public String getConsignorAddress()
    {
        return consignorAddress;
    }

    public void setConsignorAddress(String consignorAddress)
    {
        this.consignorAddress = consignorAddress;
    }

    public String getConsignorCompName()
    {
        return consignorCompName;
    }

    public void setConsignorCompName(String consignorCompName)
    {
        this.consignorCompName = consignorCompName;
    }

    public String getConsignorContName()
    {
        return consignorContName;
    }

    public void setConsignorContName(String consignorContName)
    {
        this.consignorContName = consignorContName;
    }

    public String getConsignorPhone()
    {
        return consignorPhone;
    }

    public void setConsignorPhone(String consignorPhone)
    {
        this.consignorPhone = consignorPhone;
    }

    /**
     * This code is separate from consValueCurrencyCode: setting one never changes the other, and
     * neither is checked against the other.
     */
    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public String getDestZoneCode()
    {
        return destZoneCode;
    }

    public void setDestZoneCode(String destZoneCode)
    {
        this.destZoneCode = destZoneCode;
    }

    public String getExpressTypeCode()
    {
        return expressTypeCode;
    }

    public void setExpressTypeCode(String expressTypeCode)
    {
        this.expressTypeCode = expressTypeCode;
    }

    /**
     * gatherZoneCode, sourceZoneCode and destZoneCode are three separate fields. Nothing copies or
     * compares them, so each must be set on its own.
     */
    public String getGatherZoneCode()
    {
        return gatherZoneCode;
    }

    public void setGatherZoneCode(String gatherZoneCode)
    {
        this.gatherZoneCode = gatherZoneCode;
    }

    public String getLimitTypeCode()
    {
        return limitTypeCode;
    }

    public void setLimitTypeCode(String limitTypeCode)
    {
        this.limitTypeCode = limitTypeCode;
    }


    /**
     * Returns 0.0 until either meterage setter runs.
     */
    public double getMeterageWeightQty()
    {
        return meterageWeightQty;
    }

    /**
     * This is the boxed overload. The Double is unboxed on assignment, so passing null throws
     * NullPointerException. A Double variable lands here, while a primitive argument picks the
     * double overload instead.
     */
    public void setMeterageWeightQty(Double meterageWeightQty)
    {
        this.meterageWeightQty = meterageWeightQty;
    }

    public String getPaymentTypeCode()
    {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode)
    {
        this.paymentTypeCode = paymentTypeCode;
    }

    //实际重量
    public double getRealWeightQty()
    {
        return realWeightQty;
    }

    public String getSettlementTypeCode()
    {
        return settlementTypeCode;
    }

    public void setSettlementTypeCode(String settlementTypeCode)
    {
        this.settlementTypeCode = settlementTypeCode;
    }

    public String getSourceZoneCode()
    {
        return sourceZoneCode;
    }

    public void setSourceZoneCode(String sourceZoneCode)
    {
        this.sourceZoneCode = sourceZoneCode;
    }

    public String getWaybillNo()
    {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo)
    {
        this.waybillNo = waybillNo;
    }

    public String getWaybillRemark()
    {
        return waybillRemark;
    }

    public void setWaybillRemark(String waybillRemark)
    {
        this.waybillRemark = waybillRemark;
    }

    public String getMsgFlag()
    {
        return msgFlag;
    }

    public void setMsgFlag(String msgFlag)
    {
        this.msgFlag = msgFlag;
    }

    /**
     * Kept apart from waybillNo; neither number is derived from the other.
     */
    public String getInnerWaybillConsign()
    {
        return innerWaybillConsign;
    }

    public void setInnerWaybillConsign(String innerWaybillConsign)
    {
        this.innerWaybillConsign = innerWaybillConsign;
    }

    public int getConsignQuantity()
    {
        return consignQuantity;
    }

    public void setConsignQuantity(int consignQuantity)
    {
        this.consignQuantity = consignQuantity;
    }

    /**
     * This primitive overload is chosen for double, float, int or long arguments, because they
     * widen to double without boxing.
     */
    public void setMeterageWeightQty(double meterageWeightQty)
    {
        this.meterageWeightQty = meterageWeightQty;
    }

    /**
     * Stored as given, with no unit or range check.
     */
    public void setRealWeightQty(double realWeightQty)
    {
        this.realWeightQty = realWeightQty;
    }

    public double getDeclareValue()
    {
        return declareValue;
    }

    /**
     * Stored with no lower bound. Since 0.0 is both the default and a valid value, an unset
     * declared value cannot be told apart from zero.
     */
    public void setDeclareValue(double declareValue)
    {
        this.declareValue = declareValue;
    }
}
