/*
 * Holds a battery percentage and a signal strength as ints, each taken unchecked by the only
 * constructor.
 */
package com.solrodor.hht5.contracts.device;

public class DeviceStatus {
    private int batteryPercentage;
    private int signalStrength;

    public DeviceStatus(int batteryPercentage, int signalStrength) {
        this.batteryPercentage = batteryPercentage;
        this.signalStrength = signalStrength;
    }
}
