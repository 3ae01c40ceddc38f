/*
 * Unchecked exception thrown when no action is registered for a method byte.
 */
package com.solrodor.pn.exception;

public class NoSuchTypeException extends RuntimeException {
    public NoSuchTypeException(String message) {
        super(message);
    }
}
