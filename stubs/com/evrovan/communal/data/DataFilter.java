// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal.data;

/**
 * Decides whether received data is handed on
 */
public interface DataFilter {

    boolean accept(String value);
}
