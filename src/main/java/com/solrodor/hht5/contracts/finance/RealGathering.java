/*
 * Holds eight money amounts, each a double starting at zero with a plain getter and setter, and
 * derives one net figure from them in getSum. EMPTY gives a ready instance whose amounts are all
 * zero.
 */
package com.solrodor.hht5.contracts.finance;

public class RealGathering {
    /**
     * One instance shared by every user of EMPTY, with getSum giving 0 at first; its setters are
     * public, so a value set on it is seen by every other holder of EMPTY.
     */
    public static final RealGathering EMPTY = new RealGathering();
    private double scatterGatheringAmt;
    private double codGatheringAmt;
    private double scatterOweAmt;
    private double codOweAmt;
    private double scatterDelayAmt;
    private double codDelayAmt;
    private double foreCodAmt;
    private double alreadyForeCodAmt;

    public RealGathering() {
    }

    public double getScatterGatheringAmt() {
        return scatterGatheringAmt;
    }

    public void setScatterGatheringAmt(double scatterGatheringAmt) {
        this.scatterGatheringAmt = scatterGatheringAmt;
    }

    public double getCodGatheringAmt() {
        return codGatheringAmt;
    }

    public void setCodGatheringAmt(double codGatheringAmt) {
        this.codGatheringAmt = codGatheringAmt;
    }

    public double getScatterOweAmt() {
        return scatterOweAmt;
    }

    public void setScatterOweAmt(double scatterOweAmt) {
        this.scatterOweAmt = scatterOweAmt;
    }

    public double getCodOweAmt() {
        return codOweAmt;
    }

    public void setCodOweAmt(double codOweAmt) {
        this.codOweAmt = codOweAmt;
    }

    public double getScatterDelayAmt() {
        return scatterDelayAmt;
    }

    public void setScatterDelayAmt(double scatterDelayAmt) {
        this.scatterDelayAmt = scatterDelayAmt;
    }

    public double getCodDelayAmt() {
        return codDelayAmt;
    }

    public void setCodDelayAmt(double codDelayAmt) {
        this.codDelayAmt = codDelayAmt;
    }

    public double getForeCodAmt() {
        return foreCodAmt;
    }

    public void setForeCodAmt(double foreCodAmt) {
        this.foreCodAmt = foreCodAmt;
    }

    public double getAlreadyForeCodAmt() {
        return alreadyForeCodAmt;
    }

    public void setAlreadyForeCodAmt(double alreadyForeCodAmt) {
        this.alreadyForeCodAmt = alreadyForeCodAmt;
    }

    /**
     * Adds both gathering amounts, both owe amounts and foreCodAmt, then subtracts both delay
     * amounts and alreadyForeCodAmt. For example, gathering 100 and 50, owe 20 and 0, delay 10 and
     * 5, foreCod 30 and alreadyForeCod 30 give 100+50+20+0-10-5+30-30 = 155.
     */
    public double getSum() {
        return this.scatterGatheringAmt + this.codGatheringAmt + this.scatterOweAmt + this.codOweAmt - this.scatterDelayAmt - this.codDelayAmt + this.foreCodAmt - this.alreadyForeCodAmt;
    }
}
