/*
 * Single no-argument callback contract; the implementing class decides what happens when it is
 * invoked.
 */
package com.solrodor.pn.listener;

public interface PNDisconnectListener {
    void callback();
}
