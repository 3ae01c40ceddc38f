/*
 * Extends the waybill transfer object with a local row id, an upload status and the pricing,
 * product, ticket, job, order and shipper fields that ElectronicInfo copies from. The constructor
 * presets the source zone from the login session, cash settlement and the shipper type from a
 * string resource, so the application instance and login configuration must be ready first. Upload
 * status is kept as an UploadStatus ordinal.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.waybill.ElectronicWaybillDto;
import com.solrodor.hht5.util.Configuration;

import java.io.Serializable;

public class ElectronicWaybill extends ElectronicWaybillDto implements Serializable {


    /**
     * Local row id; 0 until set.
     */
    private int id;

    /**
     * Holds an UploadStatus ordinal, so reordering that enum changes the meaning of values already
     * stored.
     */
    private int uploadStatus;

    /**
     * ElectronicInfo copies it into ExpressInfo's freight.
     */
    private double freight;

    private double discountFee;
    private double totalPrice;
    private double insurancePrice;
    private String productTypeName;
    private String sfTicketNumber; //券号

    private String jobId; //采集员工号
    private String orderId; //订单号

    private String shipperType;  //寄件人类型
    
    /**
     * Settlement type code that the constructor sets by default.
     */
    public static final String PAY_BY_CASH = "1";


    public ElectronicWaybill() {
        setSourceZoneCode(Configuration.getLoginSessionOriginCode());
        setSettlementTypeCode(PAY_BY_CASH);
        setShipperType(HHT5Application.getInstance().getString(R.string.CUSTOMER_TYPE_B));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public UploadStatus getUploadStatusType() {
        // Indexes values() with the stored int; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return UploadStatus.values()[uploadStatus];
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

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(double insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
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

    public String getShipperType() {
        return shipperType;
    }

    public void setShipperType(String shipperType) {
        this.shipperType = shipperType;
    }

    public boolean isUploadSuccess() {
        // Compares the raw int with SUCCESS's ordinal, so an out-of-range status gives false
        // instead of throwing.
        return uploadStatus == UploadStatus.SUCCESS.ordinal();
    }
}
