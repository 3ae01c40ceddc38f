/*
 * Package-private two-value outcome: SUCCESS or FAIL.
 */
package com.solrodor.hht5.invoice;

enum State {
    SUCCESS, FAIL
}
