package com.solrodor.hht5.contracts.exchangerate;

/**
 * Asks for the exchange rate from the source currency to the destination currency.
 */
public class Currency {
    private String sourceCurrencyCode;
    private String destCurrencyCode;

    public Currency(String sourceCurrencyCode, String destCurrencyCode) {
        this.sourceCurrencyCode = sourceCurrencyCode;
        this.destCurrencyCode = destCurrencyCode;
    }
}
