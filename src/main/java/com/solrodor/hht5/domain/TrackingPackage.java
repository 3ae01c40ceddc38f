/*
 * Mutable record of one bill's tracking upload: bill number, reason code, upload flag, work time
 * and zone code. toUploadTrackingPackage copies everything except the uploaded flag into an
 * UploadTrackingPackage.
 */
package com.solrodor.hht5.domain;

public class TrackingPackage {

    private String billNumber; //运单号
    private int reasonCode; // 上传原因
    private boolean uploaded; // true:已上传，false:未上传
    private String workTime;
    private String zoneCode; //分区代码

    public TrackingPackage(String billNumber, int reasonCode, boolean uploaded, String workTime, String zoneCode) {
        this.billNumber = billNumber;
        this.reasonCode = reasonCode;
        this.uploaded = uploaded;
        this.workTime = workTime;
        this.zoneCode = zoneCode;
    }

    /**
     * Leaves the strings null, reasonCode 0 and uploaded false until the setters fill them.
     */
    public TrackingPackage() {

    }

    public boolean isUploaded() {
        return uploaded;
    }


    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;

    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;

    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    /**
     * The uploaded flag is not carried over; it stays on this object and changes only through
     * setUploaded.
     */
    public UploadTrackingPackage toUploadTrackingPackage() {
        return new UploadTrackingPackage(billNumber, reasonCode, workTime, zoneCode);
    }
}
