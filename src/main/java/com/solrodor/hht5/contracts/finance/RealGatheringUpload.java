/*
 * Groups the values sent in one gathering upload: a scatter delay amount with its reason, a cod
 * delay amount with its reason, a cod fore amount, a date and a fund type code. Amounts start at
 * zero and the other fields start null. Each field changes only through its own setter, and no
 * check ties an amount to its reason, so an amount can be stored without one.
 */
package com.solrodor.hht5.contracts.finance;

import java.util.Date;

public class RealGatheringUpload {
    private double scatterDelayAmt;
    private String scatterReason;
    private double codDelayAmt;
    private String codDelayReason;
    private double codForeAmt;
    /**
     * The Date is stored and returned as the same reference, so a caller that later changes that
     * Date object changes this upload too.
     */
    private Date currentDate;
    private String fundTypeCode;

    public RealGatheringUpload() {
    }

    public double getScatterDelayAmt() {
        return this.scatterDelayAmt;
    }

    public void setScatterDelayAmt(double scatterDelayAmt) {
        this.scatterDelayAmt = scatterDelayAmt;
    }

    public String getScatterReason() {
        return this.scatterReason;
    }

    public void setScatterReason(String scatterReason) {
        this.scatterReason = scatterReason;
    }

    public double getCodDelayAmt() {
        return this.codDelayAmt;
    }

    public void setCodDelayAmt(double codDelayAmt) {
        this.codDelayAmt = codDelayAmt;
    }

    public String getCodDelayReason() {
        return this.codDelayReason;
    }

    public void setCodDelayReason(String codDelayReason) {
        this.codDelayReason = codDelayReason;
    }

    public double getCodForeAmt() {
        return this.codForeAmt;
    }

    public void setCodForeAmt(double codForeAmt) {
        this.codForeAmt = codForeAmt;
    }

    public Date getCurrentDate() {
        return this.currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public String getFundTypeCode() {
        return this.fundTypeCode;
    }

    public void setFundTypeCode(String fundTypeCode) {
        this.fundTypeCode = fundTypeCode;
    }
}
