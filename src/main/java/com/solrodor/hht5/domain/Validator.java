/*
 * Template for checks: validate runs isLegal, calls the matching optional hook, and returns the
 * same result.
 */
package com.solrodor.hht5.domain;

public abstract class Validator<T> {
    public final boolean validate(T t) {
        boolean valid = isLegal(t);
        if (valid) {
            handleSuccess();
        } else {
            handleError();
        }
        return valid;
    }

    public abstract boolean isLegal(T t);

    public void handleSuccess() {}

    public void handleError() {}
}
