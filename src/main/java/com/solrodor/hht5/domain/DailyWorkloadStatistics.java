/*
 * An immutable snapshot of six daily counters: collected, delivered, not collected, not delivered,
 * failed deliveries and failed collections. EMPTY has every counter at zero.
 */
package com.solrodor.hht5.domain;

public class DailyWorkloadStatistics {

    public static final DailyWorkloadStatistics EMPTY = new DailyWorkloadStatistics(0, 0, 0, 0,0,0);

    private final long collected;

    private final long delivered;

    private final long notCollected;

    private final long notDelivered;

    private final long deliveryFailed;

    private final long collectFailed;

    /**
     * The six parameters are all long, so the compiler cannot catch swapped arguments. Callers
     * must keep the order collected, delivered, notCollected, notDelivered, deliveryFailed,
     * collectFailed.
     */
    public DailyWorkloadStatistics(long collected, long delivered, long notCollected, long notDelivered, long deliveryFailed, long collectFailed) {
        this.collected = collected;
        this.delivered = delivered;
        this.notCollected = notCollected;
        this.notDelivered = notDelivered;
        this.deliveryFailed = deliveryFailed;
        this.collectFailed = collectFailed;
    }

    public long getCollected() {
        return collected;
    }

    public long getDelivered() {
        return delivered;
    }

    public long getNotCollected() {
        return notCollected;
    }

    public long getNotDelivered() {
        return notDelivered;
    }

    public long getDeliveryFailed() {
        return deliveryFailed;
    }

    public long getCollectFailed() {
        return collectFailed;
    }
}
