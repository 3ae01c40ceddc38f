/*
 * Immutable pair of a message identifier and a one-byte status code.
 */
package com.solrodor.pn.protocol;

public class MessageResponse {
    public final byte status;
    public final String mId;

    public MessageResponse(String mId, byte status){
        this.status = status;
        this.mId = mId;
    }
}
