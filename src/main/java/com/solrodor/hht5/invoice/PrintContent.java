/*
 * Marker type for what printBody passes to the printer; it declares no methods.
 */
package com.solrodor.hht5.invoice;

public interface PrintContent {
}
