/*
 * Holds delivery and shipment counts and turns them into androidplot line series and formatters
 * for a chart. Each series uses Y_VALS_ONLY, so a value's position in its list becomes its x
 * coordinate, and each title comes from a string resource. The static formatters load point and
 * line styling from XML resources and pair with the series of the same name. getStep derives an
 * axis step from the largest count across both lists.
 */
package com.solrodor.hht5.domain;

import android.content.Context;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.solrodor.hht5.R;

import java.util.List;

public class GraphWorkloadStatistics {

    private List<Long> deliveryData;

    private List<Long> shipmentData;

    public GraphWorkloadStatistics(List<Long> deliveryData, List<Long> shipmentData) {
        this.deliveryData = deliveryData;
        this.shipmentData = shipmentData;
    }

    public List<Long> getDeliveryData() {
        return deliveryData;
    }

    public List<Long> getShipmentData() {
        return shipmentData;
    }

    public XYSeries getDeliverySeries(Context applicationContext) {
        return new SimpleXYSeries(
                deliveryData,
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                applicationContext.getString(R.string.delivery_series_title));
    }

    public XYSeries getShipmentSeries(Context applicationContext) {
        return new SimpleXYSeries(
                shipmentData,
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                applicationContext.getString(R.string.shipment_series_title));
    }

    public static LineAndPointFormatter getShipmentSeriesFormatter(Context applicationContext) {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.setPointLabelFormatter(new PointLabelFormatter());
        formatter.configure(applicationContext,
                R.xml.shipment_series_style);
        return formatter;
    }

    public static LineAndPointFormatter getDeliverySeriesFormatter(Context applicationContext) {
        LineAndPointFormatter formatter = new LineAndPointFormatter();
        formatter.setPointLabelFormatter(new PointLabelFormatter());
        formatter.configure(applicationContext,
                R.xml.delivery_series_style);
        return formatter;
    }

    public long getStep(){
        Ordering<Long> ordering = new Ordering<Long>() {
            @Override
            public int compare(Long left, Long right) {
                return Longs.compare(left, right);
            }
        };
        // Takes the maximum across both lists and divides it by 4 with integer division, so a max
        // of 10 gives a step of 2; a max below 4 gives 1, since dividing would yield 0. Both lists
        // together must hold at least one value, as Ordering.max throws NoSuchElementException on
        // an empty iterable, and a null element fails when Longs.compare unboxes it.
        return  (ordering.max(Iterables.concat(deliveryData , shipmentData)) < 4) ?
                1 : ordering.max(Iterables.concat(deliveryData , shipmentData)) / 4;
    }
}
