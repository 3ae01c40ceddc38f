/*
 * Checked exception carrying a message and, optionally, an underlying cause.
 */
package com.solrodor.pn.exception;

public class RegisterException extends Exception {

    public RegisterException(String message) {
        super(message);
    }

    public RegisterException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
