// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.usb.util;

/**
 * Identification the accessory reports; a connection opens only an accessory that shows all three
 */
public final class AccessoryConstants {

    public static final String MANUFACTURER = "GS";
    public static final String MODEL = "AT";
    public static final String VERSION = "1.0";

    private AccessoryConstants() {
    }
}
