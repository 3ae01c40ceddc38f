/*
 * Holds one price quote for a parcel: the freight at the origin and at the destination, paired
 * codes and display names for cargo, distance and limit types, and a currency code. It has only
 * field accessors. Nothing computes a total or links a code to its name.
 */
package com.solrodor.hht5.contracts.waybill;

/**
 * 包裹价格对象
 */
public class CargoPrice
{
    /**
     * Both freights are float, which keeps about seven significant digits, so a value of 16777217
     * is stored as 16777216.
     */
    private float destinationFreight;     // 目的地费用
    private float sourceFreight;    // 原寄地费用
    private String cargoTypeName;    // 货物类型名称
    private String distanceTypeName;    // 异地名称
    private String distanceTypeCode;    // 异地类型
    private String limitTypeName;   // 限时名称
    private String limitTypeCode;   // 限时类型
    private String currencyCode;    // 货币代码
    private String cargoTypeCode;   // 货物类型代码

    /**
     * Leaves both freights at 0.0 and every string null until the setters fill them.
     */
    public CargoPrice()
    {

    }

    public String getDistanceTypeName() { return distanceTypeName; }
    public void setDistanceTypeName(String distanceTypeName) { this.distanceTypeName = distanceTypeName; }

    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }

    public String getDistanceTypeCode() { return distanceTypeCode; }
    public void setDistanceTypeCode(String distanceTypeCode) { this.distanceTypeCode = distanceTypeCode; }

    public String getLimitTypeCode() { return limitTypeCode; }
    public void setLimitTypeCode(String limitTypeCode) { this.limitTypeCode = limitTypeCode; }

    public String getLimitTypeName() { return limitTypeName; }
    public void setLimitTypeName(String limitTypeName) { this.limitTypeName = limitTypeName; }

    public float getSourceFreight() { return sourceFreight; }
    public void setSourceFreight(float sourceFreight) { this.sourceFreight = sourceFreight; }

    public String getCargoTypeCode() { return cargoTypeCode; }
    public void setCargoTypeCode(String cargoTypeCode) { this.cargoTypeCode = cargoTypeCode; }

    public String getCargoTypeName() { return cargoTypeName; }
    public void setCargoTypeName(String cargoTypeName) { this.cargoTypeName = cargoTypeName; }

    public float getDestinationFreight() { return destinationFreight; }
    public void setDestinationFreight(float destinationFreight) { this.destinationFreight = destinationFreight; }
}
