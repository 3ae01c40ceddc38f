/*
 * Result carrier handed from the load's background step to the UI.
 */
package com.solrodor.hht5.invoice;

class Model {
    public State state;
    public int invoiceCount;
    public boolean isEmptyResult;
}
