/*
 * Unchecked exception with no message or cause of its own.
 */
package com.solrodor.pn.exception;

public class RegisterDuplicatedException extends RuntimeException {
}
