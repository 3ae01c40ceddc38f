/*
 * Prepares chart input from two series of daily counts, shipment and delivery. getData serializes
 * both series to JSON with fixed names and colors, and getLabels builds a bracketed list of seven
 * quoted month-and-day strings. Each scale getter recomputes all three axis bounds from the
 * current lists before returning its own value.
 */
package com.solrodor.hht5.domain;

import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.JsonConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class Column2D {
    private List<DisplayContent> data;
    private long scaleSpace;
    private long startScale;
    private long endScale;

    private List<Long> shipmentData;
    private List<Long> deliveryData;

    public static final String SHIPMENT_NAME = "SHIPMENT";
    public static final String SHIPMENT_COLOR = "#71B8FF";
    public static final String DELIVERY_NAME = "DELIVERY";
    public static final String DELIVERY_COLOR = "#77D182";

    public static final int DAYS = 7;

    public Column2D(List<Long> shipmentData, List<Long> deliveryData) {
        this.deliveryData = deliveryData;
        this.shipmentData = shipmentData;
    }

    public long getScaleSpace() {
        calcScale();
        return this.scaleSpace;
    }

    public long getEndScale() {
        calcScale();
        return this.endScale;
    }

    public long getStartScale() {
        calcScale();
        return this.startScale;
    }

    public String getData() {
        DisplayContent shipmentContent = new DisplayContent();
        shipmentContent.setName(SHIPMENT_NAME);
        shipmentContent.setColor(SHIPMENT_COLOR);
        shipmentContent.setValue(this.shipmentData);

        DisplayContent deliveryContent = new DisplayContent();
        deliveryContent.setName(DELIVERY_NAME);
        deliveryContent.setColor(DELIVERY_COLOR);
        deliveryContent.setValue(this.deliveryData);

        // The list is rebuilt from the current series on every call.
        this.data = Arrays.asList(shipmentContent, deliveryContent);
        return JsonConverter.convertObjectToJson(this.data);
    }

    public String getLabels(DateTime startDateTime) {
        List<String> separator = new ArrayList<>();
        // The seven labels run from DAYS-1 days before startDateTime up to startDateTime itself.
        // Example: a start on the 10th gives labels for the 4th through the 10th.
        DateTime timeStart = startDateTime.minusDays(DAYS - 1);
        DateTime timeStop = startDateTime.plusDays(1).minusDays(DAYS - 1);
        for (int i = 0; i < DAYS; i++) {
            // Each label is wrapped in double quotes, so List.toString produces a bracketed,
            // comma-separated list of quoted strings.
            separator.add(i, "\"" + Clock.getMonthAndDayOfDate(timeStart) + "\"");
            timeStart = timeStart.plusDays(1);
            timeStop = timeStop.plusDays(1);
        }
        return separator.toString();
    }

    /**
     * The start is the smallest value in either series. The step is a quarter of the largest value
     * by integer division, or 1 when the largest is under 4, and the end is one step above the
     * largest. Example: a max of 10 gives step 2 and end 12; a max of 3 gives step 1 and end 4.
     * Both lists must be non-empty and free of nulls.
     */
    private void calcScale() {
        Ordering<Long> ordering = new Ordering<Long>() {
            @Override
            public int compare(Long left, Long right) {
                return Longs.compare(left, right);
            }
        };
        this.startScale = ordering.min(Iterables.concat(this.deliveryData, this.shipmentData));
        Long maxValue = ordering.max(Iterables.concat(this.deliveryData, this.shipmentData));
        this.scaleSpace = maxValue < 4 ? 1 : maxValue / 4;
        this.endScale = maxValue + this.scaleSpace;
    }

    private class DisplayContent {
        private String color;
        private String name;
        private List<Long> value;

        private void setColor(String color) {
            this.color = color;
        }

        private void setName(String name) {
            this.name = name;
        }

        private void setValue(List<Long> value) {
            this.value = value;
        }
    }
}
