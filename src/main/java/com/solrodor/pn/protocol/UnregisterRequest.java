/*
 * Unregistration payload of app, user and device identifiers; genPNClientId builds a new
 * PNClientId on every call, with no caching.
 */
package com.solrodor.pn.protocol;

import com.solrodor.pn.domain.PNClientId;

public class UnregisterRequest {
    public final String userId;
    public final String appId;
    public final String deviceId;

    /**
     * Parameters come in app, user, device order, the same order as PNClientId.clientId.
     */
    public UnregisterRequest(String appId, String userId, String deviceId) {
        this.userId = userId;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    public PNClientId genPNClientId() {
        return PNClientId.clientId(appId, userId, deviceId);
    }
}
