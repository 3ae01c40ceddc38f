/*
 * Identifies a client by app, user and device, and precomputes a combined id string of the form
 * appId|userId|deviceId, in which a null user or device becomes empty text. Instances come from
 * Builder or from the deprecated clientId factories, and every path ends in the three-argument
 * constructor. equals and hashCode cover all four fields, while match compares only the three
 * parts.
 */
package com.solrodor.pn.domain;

public class PNClientId {
    /*
    * 用于唯一标识一个客户端的ID，由appId|userId|deviceId组成
    * */
    public final String appId;
    public final String userId;
    public final String deviceId;
    public final String id;

    private PNClientId(String appId, String userId) {
        this(appId, userId, null);
    }

    private PNClientId(String appId, String userId, String deviceId) {
        this.appId = appId;
        this.userId = userId;
        this.deviceId = deviceId;
        // Example: appId "a", userId "u" and deviceId null give "a|u|"; a null appId is written by
        // String.format as the text null.
        this.id = String.format("%s|%s|%s", appId, userId == null ? "" : userId, deviceId == null ? "" : deviceId);
    }

    @Deprecated
    public static PNClientId clientId(String appId, String userId, String deviceId) {
        return new Builder().userId(userId).deviceId(deviceId).buildWithAppId(appId);
    }

    @Deprecated
    public static PNClientId clientId(String appId, String userId) {
        return clientId(appId, userId, null);
    }

    @Override
    public String toString() {
        return "PNClientId{" +
                "appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PNClientId)) return false;

        PNClientId that = (PNClientId) o;

        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Each argument must equal its field, and a null argument matches only a null field, so
     * match("a", "u", null) is true for the example id above.
     */
    public boolean match(String appId, String userId, String deviceId) {
        return ((appId != null ? appId.equals(this.appId) : this.appId == null)
                && (deviceId != null ? deviceId.equals(this.deviceId) : this.deviceId == null)
                && (userId != null ? userId.equals(this.userId) : this.userId == null));
    }

    /**
     * Collects the optional user and device ids; the app id is passed last, to buildWithAppId, and
     * any field left unset stays null.
     */
    public static class Builder {
        private String userId, deviceId;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public PNClientId buildWithAppId(String appId) {
            return new PNClientId(appId, userId, deviceId);
        }
    }
}
