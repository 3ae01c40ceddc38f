/*
 * Pairs a city name with its code, and toString returns the name so the object displays as the
 * name; EMPTY has both fields blank.
 */
package com.solrodor.hht5.domain;

public class City {
    private String city = "";

    public static final City EMPTY = new City("", "");

    private String cityCode = "";

    public City(String city, String cityCode) {
        super();
        this.cityCode = cityCode;
        this.city = city;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String toString() {
        return this.city;
    }

}
