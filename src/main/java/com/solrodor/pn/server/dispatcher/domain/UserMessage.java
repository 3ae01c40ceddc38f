/*
 * Immutable queued message addressed to a client, carrying a timeout, a priority, a callback URL
 * and a creation time read from the system clock. The shorter constructor assigns a random UUID
 * string as the id. Equality and hashing use only clientId and message, so instances with
 * different ids, timestamps or priorities compare equal whenever recipient and text match.
 */
package com.solrodor.pn.server.dispatcher.domain;

import com.solrodor.pn.domain.PNClientId;

import java.util.UUID;

public class UserMessage {
    public final String id;
    public final PNClientId clientId;
    public final String message;
    public final int timeout;
    public final int priority;
    public final String callbackUrl;
    public final long createdAt;

    public UserMessage(String id, PNClientId clientId, String message, int timeout, int priority, String callbackUrl) {
        this.id = id;
        this.clientId = clientId;
        this.message = message;
        this.timeout = timeout;
        this.priority = priority;
        this.callbackUrl = callbackUrl;
        // The time is taken here rather than passed in, so each instance records the moment it was
        // constructed.
        this.createdAt = System.currentTimeMillis();
    }

    public UserMessage(PNClientId clientId, String message, int timeout, int priority, String callbackUrl) {
        this(UUID.randomUUID().toString(), clientId, message, timeout, priority, callbackUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserMessage)) return false;

        UserMessage that = (UserMessage) o;

        return !(clientId != null ? !clientId.equals(that.clientId) : that.clientId != null) && !(message != null ? !message.equals(that.message) : that.message != null);

    }

    @Override
    public int hashCode() {
        int result = clientId != null ? clientId.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
