package com.solrodor.hht5.contracts.delivery.effectiveness;

import java.util.Date;

/**
 * Asks for the delivery times between two cities for a shipment sent at the given time.
 */
public class QueryProductEffectiveness {
    private String originCityCode;
    private String destCityCode;
    private Date sendTime;

    public QueryProductEffectiveness(String originCityCode, String destCityCode, Date sendTime) {
        this.originCityCode = originCityCode;
        this.destCityCode = destCityCode;
        this.sendTime = sendTime;
    }
}
