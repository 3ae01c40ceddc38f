/*
 * Wraps one SMS body. Null becomes "", the raw text is stored as received, and a copy with the
 * logo removed and trimmed decides the format. Bodies of 15 or more characters get an SMSFormatV5;
 * shorter ones leave smsFormat null, so every delegating getter throws NullPointerException for
 * them. createdTime is not set here; the caller sets it through the setter.
 */
package com.solrodor.hht5.sms;

import android.content.Context;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.domain.OrderType;

import org.joda.time.DateTime;

/**
 * 短信消息
 */
public class ShortMessage {
    public static final char CHAR_COLON = ':';
    private String rawMessage;
    private DateTime createdTime;
    private SMSFormat smsFormat;
    private boolean isOrderMessage;

    public ShortMessage(String rawMessage) {
        if (rawMessage == null) {
            rawMessage = "";
        }
        this.rawMessage = rawMessage;

        // The column count for isOrderMessage comes from the raw text, before the logo is removed
        // and the text is trimmed, while the format parses the cleaned text.
        Iterable<String> columns = Splitter.on(CHAR_COLON).split(rawMessage);
        rawMessage = messageWithLogoCleared(rawMessage);

        rawMessage = rawMessage.trim();

        if (isV5(rawMessage)) {
            smsFormat = new SMSFormatV5(Splitter.on(CHAR_COLON).split(rawMessage));
            // A message counts as an order only with at least 14 columns, which means 13 colons;
            // 13 is also the highest index that remark reads.
            isOrderMessage = Iterables.size(columns) >= 14;
        }
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    private String messageWithLogoCleared(String message) {
        // The logo is removed wherever it occurs, but only when it appears at the start or the end
        // of the message.
        return message.endsWith("【顺丰速运】") || message.startsWith("【顺丰速运】") ? message.replace("【顺丰速运】", "") : message;
    }

    public boolean isOrderMessage() {
        return isOrderMessage;
    }

    private boolean isV5(String message) {
        // Length is the only test: after cleaning, "a:b" (3 characters) gets no format, while any
        // text of 15 or more characters does.
        return message.length() >= 15;
    }

    public String getRemark() {
        return smsFormat.remark();
    }

    public String getAccountType() {
        return smsFormat.accountType();
    }

    public String getAccountNumber() {
        return smsFormat.accountNumber();
    }

    public String getAccountCompany() {
        return smsFormat.accountCompany();
    }

    public OrderType getOrderType(Context context) {
        return smsFormat.orderType(context);
    }

    public String getSerialNumber() {
        return smsFormat.orderSerialNumber();
    }

    public String getMessageNumber() {
        return smsFormat.messageNumber();
    }

    public String getOrderNumber(Context context) {
        return smsFormat.orderNumber(context);
    }

    public String getJobId(Context context) {
        return smsFormat.jobId(context);
    }

    public String getShipperTel() {
        return smsFormat.shipperTel();
    }

    public String getShipperName() {
        return smsFormat.shipperName();
    }

    public String getShipperCompany() {
        return smsFormat.shipperCompany();
    }

    public String getShipperAddress() {
        return smsFormat.shipperAddress();
    }

    public String getThirdPartyOrderId() {
        return smsFormat.thirdPartyOrderId();
    }

    public float getCODAmount() {
        return smsFormat.CODAmount();
    }

    public String getAlarm() {
        return smsFormat.alarm();
    }
}
