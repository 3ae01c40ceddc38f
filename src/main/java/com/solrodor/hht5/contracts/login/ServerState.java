/*
 * Bundles a server time, a zone code, an office automation switch, a token, an account level and a
 * full name. Each field has a plain getter and setter. The boolean starts false and the rest start
 * null until set.
 */
package com.solrodor.hht5.contracts.login;

import java.util.Date;

public class ServerState {

    private Date serverTime;

    private String zoneCode;

    private boolean officeAutomationEnabled;

    public ServerState() {
    }

    public Date getServerTime() {
        return serverTime;
    }

    /**
     * The Date reference is stored as given, not copied, so later changes made by the caller show
     * through getServerTime.
     */
    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public boolean isOfficeAutomationEnabled() {
        return officeAutomationEnabled;
    }

    public void setOfficeAutomationEnabled(boolean officeAutomationEnabled) {
        this.officeAutomationEnabled = officeAutomationEnabled;
    }

    private String token;

    private String accountLevel;

    private String fullname;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountLevel() {
        return accountLevel;
    }

    public void setAccountLevel(String accountLevel) {
        this.accountLevel = accountLevel;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
