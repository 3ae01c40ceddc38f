/*
 * Holds one month's counts of collected and delivered items together with their date. All fields
 * are final and are also exposed through getters. EMPTY has the epoch as its date and zero for
 * both counts.
 */
package com.solrodor.hht5.domain;

import org.joda.time.DateTime;

public class MonthlyWorkloadStatistics {

    public static final MonthlyWorkloadStatistics EMPTY = new MonthlyWorkloadStatistics(new DateTime(0L), 0L, 0L);

    public final DateTime date;
    public final long collected;
    public final long delivered;

    public MonthlyWorkloadStatistics(DateTime date, long collected, long delivered) {
        this.date = date;
        this.collected = collected;
        this.delivered = delivered;
    }

    public DateTime getDate() {
        return date;
    }

    public long getCollected() {
        return collected;
    }

    public long getDelivered() {
        return delivered;
    }
}
