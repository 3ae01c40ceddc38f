/*
 * Tracks the last heartbeat time of one listener, plus a running flag. canFire is true only while
 * the flag is set and once more than timeoutSeconds plus dataTransformTime seconds have passed;
 * with 30 and 5, that is after more than 35000 ms. stop clears the flag, and update does not set
 * it again.
 */
package com.solrodor.pn.handler;

public class TimestampWithStatus {

    private final int timeoutSeconds;
    private final long dataTransformTime;
    private long timestamp;
    private boolean start;

    public TimestampWithStatus(int timeoutSeconds, long dataTransformTime) {
        this.timeoutSeconds = timeoutSeconds;
        this.dataTransformTime = dataTransformTime;
        this.timestamp = System.currentTimeMillis();
        this.start = true;
    }
    public void update() {
        this.timestamp = System.currentTimeMillis();
    }
    
    public boolean canFire() {
        if (start) {
            long l = System.currentTimeMillis() - timestamp;
            if (l > (timeoutSeconds + dataTransformTime) * 1000) {
                return true;
            }
        }
        return false;
    }
    
    public void stop() {
        this.start = false;
    }
    
}
