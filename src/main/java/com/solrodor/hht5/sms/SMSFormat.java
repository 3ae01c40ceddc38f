/*
 * Base class for reading fields from a colon-split SMS order message. Subclasses map each abstract
 * getter to a column index. This class derives the message number, order number and job id from
 * column 0 and the alarm text from column 5. The static block fills the alarm map when the class
 * loads and calls HHT5Application.getInstance(), so the application instance must already exist.
 */
package com.solrodor.hht5.sms;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public abstract class SMSFormat {
    /**
     * Keys are the keywords that may appear in column 5; two of the keys map to the same text.
     */
    public static final Map<String, String> ALARM_CONTENT_MAP = new HashMap<String, String>();

    static {
        ALARM_CONTENT_MAP.put("查", HHT5Application.getInstance().getString(R.string.thorough_investigation_express));
        ALARM_CONTENT_MAP.put("严查", HHT5Application.getInstance().getString(R.string.thorough_investigation_express));
        ALARM_CONTENT_MAP.put("警", HHT5Application.getInstance().getString(R.string.high_risk));
    }

    protected Iterable<String> data;

    SMSFormat(Iterable<String> data) {
        this.data = data;
    }

    public abstract String remark();

    public abstract String accountNumber();

    public abstract String accountType();

    public abstract String accountCompany();

    public abstract OrderType orderType(Context context);

    public abstract String orderSerialNumber();

    public abstract String shipperTel();

    public abstract String shipperName();

    public abstract String shipperCompany();

    public abstract String shipperAddress();

    public abstract String thirdPartyOrderId();

    public abstract float CODAmount();

    public String messageNumber() {
        String messageNumber = Iterables.get(data, 0);
        // Removes every non-digit, so "A12-34" gives "1234".
        return messageNumber.replaceAll("[^\\d]+", "");
    }

    public String orderNumber(Context context) {
        String messageNumber = Iterables.get(data, 0);
        int length = messageNumber.length();
        // Takes the characters at positions length-6 to length-4 of column 0, then appends the
        // logged-in account ID and the serial number. For column 0 "X1234567" (length 8),
        // substring(2,4) gives "23". A column 0 shorter than 6 characters throws
        // StringIndexOutOfBoundsException.
        return messageNumber.substring(length - 6, length - 4) + Configuration.getLogInSessionAccountID() + orderSerialNumber();
    }

    public String jobId(Context context) {
        String messageNumber = Iterables.get(data, 0);
        int length = messageNumber.length();
        // Takes three characters ending one before the end: for "X1234567", substring(4,7) gives
        // "456".
        String shortMessageIndexOfDay = messageNumber.substring(length - 4, length - 1);

        // The date comes from the current clock, not from the message, so the job id is yyMMdd +
        // account ID + "456".
        String shortMessageDate = Clock.now().toString("yyMMdd");
        String jobId = new StringBuilder(shortMessageDate)
                .append(Configuration.getLogInSessionAccountID())
                .append(shortMessageIndexOfDay)
                .toString();
        return jobId;
    }

    public String alarm() {
        String possibleAlarm = Iterables.get(data, 5);
        // Returns "" when column 5 is not a map key. Iterables.get throws
        // IndexOutOfBoundsException if there are fewer than six columns.
        return isLegalAlarmColumn(possibleAlarm) ? ALARM_CONTENT_MAP.get(possibleAlarm) : "";
    }

    private boolean isLegalAlarmColumn(String alarm) {
        return ALARM_CONTENT_MAP.containsKey(alarm);
    }
}
