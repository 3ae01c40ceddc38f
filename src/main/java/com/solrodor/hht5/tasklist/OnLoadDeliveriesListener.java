/*
 * Callback with no arguments, fired once deliveries have finished loading.
 */
package com.solrodor.hht5.tasklist;

public interface OnLoadDeliveriesListener {
    public void onDeliveriesLoaded();
}
