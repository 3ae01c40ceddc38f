// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal.data;

/**
 * Turns received bytes into text
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    /**
     * @param value one unsigned byte, 0..255
     * @return its character (ISO-8859-1), or "" for the NUL padding byte
     */
    public static String toText(int value) {
        return value == 0 ? "" : String.valueOf((char) value);
    }
}
