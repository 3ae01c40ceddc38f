/*
 * Mutable per-row state for the monthly detail screen. It holds the server's balance detail, the
 * checked flag (false by default) and the pay amount, which the activity initialises to the
 * balance. EMPTY is one shared instance with no detail, used as a fallback row.
 */
package com.solrodor.hht5.finance;

import com.solrodor.hht5.contracts.finance.ReceivableBalanceDetail;

public class MonthlyDetailItemViewModel {
    public static final MonthlyDetailItemViewModel EMPTY = new MonthlyDetailItemViewModel();
    private ReceivableBalanceDetail receivableBalanceDetail;
    private boolean isChecked;

    private double payAmount;


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public ReceivableBalanceDetail getReceivableBalanceDetail() {
        return receivableBalanceDetail;
    }

    public void setReceivableBalanceDetail(ReceivableBalanceDetail receivableBalanceDetail) {
        this.receivableBalanceDetail = receivableBalanceDetail;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }


    /**
     * Returns "" when no detail is attached, as for EMPTY, instead of dereferencing null.
     */
    public String getCustomerName() {
        if (receivableBalanceDetail == null) {
            return "";
        }
        return receivableBalanceDetail.getCustomerName();
    }
}
