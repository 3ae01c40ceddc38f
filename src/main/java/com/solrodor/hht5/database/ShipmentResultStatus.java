/*
 * Upload states; ordinals are stored, so constant order must not change.
 */
package com.solrodor.hht5.database;

public enum ShipmentResultStatus {
    PENDING,
    SUCCESS,
    FAIL
}
