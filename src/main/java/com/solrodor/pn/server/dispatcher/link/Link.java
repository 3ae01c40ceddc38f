/*
 * Routing entry that binds a client id, built from app, user and device strings, to a URL string.
 */
package com.solrodor.pn.server.dispatcher.link;

import com.solrodor.pn.domain.PNClientId;

public class Link {
    public final PNClientId clientId;
    public final String msgPNUrl;

    public Link(String appId, String userId, String deviceId, String msgPNUrl) {
        this.clientId = PNClientId.clientId(appId, userId, deviceId);
        this.msgPNUrl = msgPNUrl;
    }
}
