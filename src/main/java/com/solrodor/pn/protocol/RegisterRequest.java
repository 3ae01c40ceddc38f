/*
 * Registration payload that flattens a PNClientId into separate app, user and device strings,
 * alongside a token and client info, and rebuilds the id on demand.
 */
package com.solrodor.pn.protocol;

import com.solrodor.pn.domain.PNClientId;

public class RegisterRequest {
    public final String userId;
    public final String appId;
    public String deviceId;
    public final String token;
    public final PNClientInfo clientInfo;

    /**
     * Being transient keeps the cached id out of Java and Gson serialization, so it is rebuilt
     * lazily after deserialization.
     */
    private transient PNClientId clientIdCache;

    public RegisterRequest(PNClientId clientId, String token, PNClientInfo clientInfo) {
        this.userId = clientId.userId;
        this.appId = clientId.appId;
        this.deviceId = clientId.deviceId;
        this.token = token;
        this.clientInfo = clientInfo;
    }

    /**
     * The id is built once per instance, so later changes to deviceId are not reflected after the
     * first call.
     */
    public PNClientId generateClientId() {
        if (clientIdCache == null) {
            clientIdCache = PNClientId.clientId(appId, userId, deviceId);
        }
        return clientIdCache;
    }

}
