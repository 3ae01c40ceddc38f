/*
 * Immutable value holding a client's IP string and connectivity type, carried inside
 * RegisterRequest.
 */
package com.solrodor.pn.protocol;

public class PNClientInfo {
    public final String ip;
    public final String connectivityType;

    public PNClientInfo(String ip, String connectivityType) {
        this.ip = ip;
        this.connectivityType = connectivityType;
    }
}
