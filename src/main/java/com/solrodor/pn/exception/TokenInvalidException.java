/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.solrodor.pn.exception;

public class TokenInvalidException extends Exception {
}
