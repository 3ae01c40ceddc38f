/*
 * Holds the result of checking one ticket: status text, amount, weight, validity times, usage
 * ranges, failure reason and a numeric flag. Getters return the stored fields, with fallbacks for
 * a null amount and an empty failure reason. isNeverUsed combines the status text with the flag.
 */
package com.solrodor.hht5.domain;

import android.text.TextUtils;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public class SFTicketResult {

    /**
     * Its flag of -1 means isNeverUsed is always false for EMPTY.
     */
    public static final SFTicketResult EMPTY = new SFTicketResult("", "", "", "", "", "", "", "", -1);

    private String status;
    private String money;
    private String weight;
    private String effectTime;
    private String invalidTime;
    private String useRange;
    private String extendUseRange;
    private String failReason;
    private int flag;


    public SFTicketResult(String status, String money, String weight, String effectTime, String invalidTime,
                          String useRange, String extendUseRange, String failReason, int flag) {
        this.status = status;
        this.money = money;
        this.weight = weight;
        this.effectTime = effectTime;
        this.invalidTime = invalidTime;
        this.useRange = useRange;
        this.extendUseRange = extendUseRange;
        this.failReason = failReason;
        this.flag = flag;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        // Returns "" instead of null, so callers can use the amount as text without a null check.
        return money ==  null ? "" : money;
    }

    public String getWeight() {
        return weight;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public String getUseRange() {
        return useRange;
    }

    public String getExtendUseRange() {
        return extendUseRange;
    }

    public String getFailReason() {
        // With no stored reason, this returns the application's localized cant_use string. It
        // needs the application instance to exist.
        String cantUse = HHT5Application.getInstance().getResources().getString(R.string.cant_use);
        return TextUtils.isEmpty(failReason) ? cantUse : failReason;
    }

    public int getFlag() {
        return flag;
    }

    private boolean isResultAvailable() {
        // Only a flag of 0 marks the result as usable.
        return flag == 0;
    }

    public boolean isNeverUsed() {
       // Both the exact status text and a flag of 0 are required. A null status throws
       // NullPointerException.
       return status.equals("未使用") && isResultAvailable();
    }
}
