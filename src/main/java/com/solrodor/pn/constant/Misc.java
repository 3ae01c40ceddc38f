/*
 * Holds the shared shutdown_flag string constant.
 */
package com.solrodor.pn.constant;

public class Misc {

    public static final String SHUTDOWN_FLAG="shutdown_flag";
}
