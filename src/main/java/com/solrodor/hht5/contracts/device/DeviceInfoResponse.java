/*
 * Carries one exchange rate version string through a plain getter and setter; it stays null until
 * set.
 */
package com.solrodor.hht5.contracts.device;

public class DeviceInfoResponse {
    private String exchangeRateVersion;

    public String getExchangeRateVersion() {
        return exchangeRateVersion;
    }

    public void setExchangeRateVersion(String exchangeRateVersion) {
        this.exchangeRateVersion = exchangeRateVersion;
    }
}
