/*
 * Mutable bean-style form of Link, with a no-argument constructor plus getters and setters, that
 * converts in both directions. The constructors take a Link or a PNClientId and unpack it into
 * four strings, and generate() packs them back into a new Link. match() hands the comparison to
 * PNClientId.match along with the stored app, user and device. Equality covers all four fields,
 * including the URL.
 */
package com.solrodor.pn.server.dispatcher.link;

import com.solrodor.pn.domain.PNClientId;

public class LinkDto {
    private String deviceId;
    private String userId;
    private String appId;
    private String msgPNUrl;

    /**
     * Every field stays null until a setter fills it.
     */
    public LinkDto() {}

    public LinkDto(Link link) {
        this(link.clientId, link.msgPNUrl);
    }

    public LinkDto(PNClientId clientId, String msgPNUrl) {
        // Unpacks in app, user, device order to match the four-string constructor, whose parameter
        // order differs from the field declaration order.
        this(clientId.appId, clientId.userId, clientId.deviceId, msgPNUrl);
    }

    public LinkDto(String appId, String userId, String deviceId, String msgPNUrl) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.appId = appId;
        this.msgPNUrl = msgPNUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsgPNUrl() {
        return msgPNUrl;
    }

    public void setMsgPNUrl(String msgPNUrl) {
        this.msgPNUrl = msgPNUrl;
    }

    /**
     * Each call builds a new Link, whose constructor recreates the PNClientId from the three
     * strings.
     */
    public Link generate() {
        return new Link(appId, userId, deviceId, msgPNUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinkDto)) return false;

        LinkDto linkDto = (LinkDto) o;

        return !(appId != null ? !appId.equals(linkDto.appId) : linkDto.appId != null)
                && !(deviceId != null ? !deviceId.equals(linkDto.deviceId) : linkDto.deviceId != null)
                && !(msgPNUrl != null ? !msgPNUrl.equals(linkDto.msgPNUrl) : linkDto.msgPNUrl != null)
                && !(userId != null ? !userId.equals(linkDto.userId) : linkDto.userId != null);

    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (msgPNUrl != null ? msgPNUrl.hashCode() : 0);
        return result;
    }

    /**
     * A null argument throws NullPointerException, since the call is made on pnClientId itself.
     */
    public boolean match(PNClientId pnClientId) {
        return pnClientId.match(appId, userId, deviceId);
    }
}
