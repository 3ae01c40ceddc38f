/*
 * Unchecked exception thrown when a message arrives with method byte 0.
 */
package com.solrodor.pn.exception;

public class EmptyTypeException extends RuntimeException {
    public EmptyTypeException(String message) {
        super(message);
    }
}
