/*
 * A single yes-or-no check handed to Utils.waitUntil.
 */
package com.solrodor.hht5.bluetooth;

interface Condition {

    public boolean verify();
}
