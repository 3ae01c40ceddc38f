package com.solrodor.pn.listener;

/**
 * Listener whose callback does nothing, for places that require a listener but want no reaction.
 */
public class PNDisconnectListenerImpl implements PNDisconnectListener {

    @Override
    public void callback() {
        // do nothing
    }
}
