/*
 * Plain value holder that bundles a bill number, a reason code, a work time and a zone code, all
 * set through the constructor.
 */
package com.solrodor.hht5.domain;

public class UploadTrackingPackage {
    public String billNumber;
    public int reasonCode;
    public String workTime;
    public String zoneCode;

    public UploadTrackingPackage(String billNumber, int reasonCode, String workTime, String zoneCode) {
        this.billNumber = billNumber;
        this.reasonCode = reasonCode;
        this.workTime = workTime;
        this.zoneCode = zoneCode;
    }
}
