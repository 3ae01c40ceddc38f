/*
 * Request body holding a zone code and a sync number for a database update.
 */
package com.solrodor.hht5.contracts.database;

/**
 * 更新请求。
 */
public class UpdateRequest {

    /**
     * Sets both fields in one step; the arguments are stored as given, null included.
     */
    public UpdateRequest(String zoneCode, String syncNo){
        this.zoneCode = zoneCode;
        this.syncNo = syncNo;
    }

    /**
     * Leaves both fields null; they are then filled through the setters.
     */
    public UpdateRequest(){

    }
    /**
     * 区域代码。
     */
    private String zoneCode;

    /**
     * 同步编号。
     */
    private String syncNo;

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getSyncNo() {
        return syncNo;
    }

    public void setSyncNo(String syncNo) {
        this.syncNo = syncNo;
    }
}
