/*
 * Carries the one-byte method code of a protocol message, which Gson serializes under the short
 * key "m". Equality and hashing depend only on that byte, so two headers with the same code are
 * interchangeable.
 */
package com.solrodor.pn.protocol;

import com.google.gson.annotations.SerializedName;

public class Header {
    @SerializedName("m") private byte method;

    public Header(byte method) {
        this.method = method;
    }

    public byte method() {
        return method;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Header)) return false;

        Header header = (Header) o;

        return method == header.method;
    }

    @Override
    public int hashCode() {
        // Widening keeps the sign, so code -1 hashes to -1.
        return (int) method;
    }
}
