package com.solrodor.hht5.domain;

/**
 * Each ordinal equals the value in its comment, so keep the constants in this order.
 */
public enum LocationType {
    UN_KNOW,    // value: 0
    COUNTRY,    // value: 1
    PROVINCE,   // value: 2
    CITY,       // value: 3
    COUNTY,     // value: 4
    TOWN;       // value: 5
}
