/*
 * Holds the first and last postcode of a range as strings, set and read through plain setters and
 * getters; both start as null.
 */
package com.solrodor.hht5.domain;

public class Postcode {

    private String postcodeBegin;
    private String postcodeEnd;

    public String getPostcodeBegin() {
        return postcodeBegin;
    }

    public void setPostcodeBegin(String postcodeBegin) {
        this.postcodeBegin = postcodeBegin;
    }

    public String getPostcodeEnd() {
        return postcodeEnd;
    }

    public void setPostcodeEnd(String postcodeEnd) {
        this.postcodeEnd = postcodeEnd;
    }
}
