/*
 * Column layout of the V5 message. Each getter reads a fixed index of the colon-split columns
 * through Iterables.get, which throws if the message has too few columns. Column 4 serves both
 * accountCompany and shipperCompany, and column 5 is read by the base class as the alarm.
 */
package com.solrodor.hht5.sms;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.util.StringUtil;

public class SMSFormatV5 extends SMSFormat {
    private static final int DEFAULT_COD_AMOUNT = 0;

    public SMSFormatV5(Iterable<String> data) {
        super(data);
    }

    @Override
    public String remark() {
        return Iterables.get(data, 13);
    }

    @Override
    public String accountNumber() {
        return Iterables.get(data, 3);
    }

    @Override
    public String accountType() {
        return Iterables.get(data, 2);
    }

    @Override
    public String accountCompany() {
        return Iterables.get(data, 4);
    }

    @Override
    public OrderType orderType(Context context) {
        // The order type comes from the first character of column 0; an empty column 0 throws
        // StringIndexOutOfBoundsException.
        return OrderType.findOrderType(Iterables.get(data, 0).substring(0, 1));
    }

    @Override
    public String orderSerialNumber() {
        return Iterables.get(data, 1);
    }

    @Override
    public String shipperTel() {
        return Iterables.get(data, 8);
    }

    @Override
    public String shipperName() {
        return Iterables.get(data, 11);
    }

    @Override
    public String shipperCompany() {
        return Iterables.get(data, 4);
    }

    @Override
    public String shipperAddress() {
        return Iterables.get(data, 7);
    }

    @Override
    public String thirdPartyOrderId() {
        return Iterables.get(data, 9);
    }

    @Override
    public float CODAmount() {
        String codAmountStr = Iterables.get(data, 10);
        // A blank COD column gives 0. Any other text goes to Float.valueOf, which throws
        // NumberFormatException if the text is not numeric.
        return StringUtil.isBlank(codAmountStr) ? DEFAULT_COD_AMOUNT : Float.valueOf(codAmountStr);
    }
}
