/*
 * Holds one day's balance figures as doubles: yesterday's balance, today's balance, today's
 * consumption and an offset consumption, plus the query date as a string. Each field has a plain
 * getter and setter, and nothing here links the figures to one another. Any relation between the
 * two balances and the consumption amounts has to be kept by the code that fills the object.
 */
package com.solrodor.hht5.contracts.finance;

public class ConsumptionRecord {
    private double yesterdayBalance;
    private double todayBalance;
    private double todayConsume;
    private double offsetConsume;
    /**
     * The date is kept as unparsed text, so its format is whatever the caller supplied.
     */
    private String queryDate;

    public double getYesterdayBalance() {
        return yesterdayBalance;
    }

    public void setYesterdayBalance(double yesterdayBalance) {
        this.yesterdayBalance = yesterdayBalance;
    }

    public double getTodayBalance() {
        return todayBalance;
    }

    public void setTodayBalance(double todayBalance) {
        this.todayBalance = todayBalance;
    }

    public double getTodayConsume() {
        return todayConsume;
    }

    public void setTodayConsume(double todayConsume) {
        this.todayConsume = todayConsume;
    }

    public double getOffsetConsume() {
        return offsetConsume;
    }

    public void setOffsetConsume(double offsetConsume) {
        this.offsetConsume = offsetConsume;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }
}
