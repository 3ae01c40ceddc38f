// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.communal.data;

/**
 * Takes the data a reader has received
 */
public interface MessageSink {

    void receive(String message);
}
