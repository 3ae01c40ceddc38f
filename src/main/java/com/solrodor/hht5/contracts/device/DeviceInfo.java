/*
 * Holds a device's self-report, filled field by field through setters; it has no getters or logic,
 * so any field never set stays null.
 */
package com.solrodor.hht5.contracts.device;

import java.util.Date;

/**
 * What the device reports about itself once a day: user, gateway address, hardware, software
 * and the state of the info database.
 */
public class DeviceInfo {
    /**
     * All fields are strings except databaseLastUpdatedTime, a java.util.Date; nothing here checks
     * their format or length.
     */
    private String user;
    private String url;
    private String model;
    private String brand;
    private String osVersion;
    private String appInfo;
    private String dir;
    private String imsi;
    private String smsNumber;
    private String deviceId;
    private Date databaseLastUpdatedTime;
    private String databaseVersion;
    private String phoneNumber;

    /**
     * Each setter stores its argument as given, with no check, so a null clears the field and a
     * later call overwrites the earlier value.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Keeps the Date reference it is given rather than a copy of it.
     */
    public void setDatabaseLastUpdatedTime(Date databaseLastUpdatedTime) {
        this.databaseLastUpdatedTime = databaseLastUpdatedTime;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
