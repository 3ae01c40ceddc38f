package com.solrodor.pn.protocol;

/**
 * Carries an unregistration status, held as an int rather than a byte.
 */
public class UnregisterResponse {
    public final int status;

    public UnregisterResponse(int status) {
        this.status = status;
    }
}
