/*
 * Pairs a token with a millisecond timestamp and tests whether it has outlived a timeout given in
 * seconds; equality covers both fields.
 */
package com.solrodor.pn.server.dispatcher.domain;

public class TokenWithTimestamp {
    private String token;
    private long timestamp;

    public TokenWithTimestamp(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenWithTimestamp that = (TokenWithTimestamp) o;

        if (timestamp != that.timestamp) return false;
        return token.equals(that.token);

    }

    @Override
    public int hashCode() {
        int result = token.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public boolean isExpired(int timeout) {
        // Seconds become milliseconds in int arithmetic; for example, timeout 60 expires once more
        // than 60000 ms have passed since timestamp.
        return System.currentTimeMillis() - timestamp > timeout * 1000;
    }
}
