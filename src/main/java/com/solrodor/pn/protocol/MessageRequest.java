/*
 * Pairs a message text with an identifier; only the identifier can be reassigned after
 * construction.
 */
package com.solrodor.pn.protocol;

public class MessageRequest {
    public final String message;
    public String mId;

    public MessageRequest(String mId, String message) {
        this.mId = mId;
        this.message = message;
    }
}
