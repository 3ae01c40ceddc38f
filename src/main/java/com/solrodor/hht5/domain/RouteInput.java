/*
 * Holds an immutable origin/destination code pair. It compares by value, so it can serve as a map
 * key or set element.
 */
package com.solrodor.hht5.domain;

import java.io.Serializable;

public class RouteInput implements Serializable {
    public static final RouteInput EMPTY = new RouteInput("", "");
    private final String originCode;
    private final String destinationCode;

    public RouteInput(String originCode, String destinationCode) {
        this.originCode = originCode;
        this.destinationCode = destinationCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getOriginCode() {
        return originCode;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof RouteInput){
            RouteInput another = (RouteInput) o;
            // Throws NullPointerException if this object's codes are null. Both codes must match,
            // so swapped pairs are not equal.
            return this.originCode.equals(another.originCode) && this.destinationCode.equals(another.destinationCode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR gives swapped pairs such as (A, B) and (B, A) the same hash, and equals still tells
        // them apart.
        return this.originCode.hashCode() ^ this.destinationCode.hashCode();
    }

}
