/*
 * Callback contract that receives one message string per invocation.
 */
package com.solrodor.pn.listener;

public interface PNMsgListener {
    void callback(String msg);
}
