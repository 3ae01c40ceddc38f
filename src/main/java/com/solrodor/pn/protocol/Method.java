/*
 * Byte constants naming the method codes held in a Header's one-byte field.
 */
package com.solrodor.pn.protocol;

public class Method {
    public static final byte NO_SUCH_METHOD = 127;
    public static final byte REG = 1;
    public static final byte MSG = 2;
    public static final byte UNREG = 3;
    public static final byte HEART_BEAT = 4;
}
