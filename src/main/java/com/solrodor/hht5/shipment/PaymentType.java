/*
 * Payment party codes that ExpressInfoView reads and writes as ExpressInfo payment type codes;
 * DEFAULT is the consignor.
 */
package com.solrodor.hht5.shipment;

public enum PaymentType {
    PAYMENT_TYPE_CONSIGNOR("1"),
    PAYMENT_TYPE_RECEIVER("2"),
    PAYMENT_TYPE_THIRD_PART("3");

    public String typeValue;
    public static PaymentType DEFAULT = PAYMENT_TYPE_CONSIGNOR;

    PaymentType(String typeValue) {
        this.typeValue = typeValue;
    }
}
