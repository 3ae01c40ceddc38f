package com.solrodor.hht5.contracts.exchangerate;

import java.util.Date;

/**
 * The rate from one currency to another for cash on delivery abroad. Version, delete flag and the
 * two times may be missing, so they are objects; a delete flag of 0 marks a rate in force.
 */
public class CodExchangeRate {
    private String sourceCurrencyCode;
    private String destCurrencyCode;
    private double rate;
    private Long version;
    private Date validTime;
    private Date invalidTime;
    private Long deleteFlag;

    public String getSourceCurrencyCode() {
        return sourceCurrencyCode;
    }

    public String getDestCurrencyCode() {
        return destCurrencyCode;
    }

    public double getRate() {
        return rate;
    }

    public Long getVersion() {
        return version;
    }

    public Date getValidTime() {
        return validTime;
    }

    public Date getInvalidTime() {
        return invalidTime;
    }

    public Long getDeleteFlag() {
        return deleteFlag;
    }
}
