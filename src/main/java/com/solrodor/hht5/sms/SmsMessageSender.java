/*
 * Sends SMS to the configured platform number: either an order reply built from the job id and
 * creation time, or a registration text carrying the IMSI string. Each send attaches a sent
 * PendingIntent whose action SmsMessageReceiver matches to report the outcome. Nothing is sent
 * when DeviceUtil reports the SIM as not ready, and then no sent broadcast arrives.
 */
package com.solrodor.hht5.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;

import java.text.SimpleDateFormat;

public class SmsMessageSender {
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String KEY_ACTION_ORDER_NUMBER = "order_number";
    public static final String SENT_REGISTER_PHONE_SMS_ACTION = "SENT_REGISTER_PHONE_SMS_ACTION";
    /**
     * Separator placed between the fields of a reply: a space followed by a pipe.
     */
    public static final String SPLIT_CHAR = " |";
    public static final String REGISTER_PHONE_NUMBER_TEXT = "HHTIBMIMSI:%s";

    private Context context;

    public SmsMessageSender(Context context) {
        this.context = context;
    }

    public void replyOrder(OrderIdentifier orderIdentifier) {
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        sentIntent.putExtra(KEY_ACTION_ORDER_NUMBER, orderIdentifier.getOrderId());

        // The request code is the hash of the order id's string, so different orders get distinct
        // PendingIntents unless their hashes collide, and each keeps its own order-number extra.
        // FLAG_UPDATE_CURRENT replaces the extras when the same order is replied to again.
        int requestCode = String.valueOf(orderIdentifier.getOrderId()).hashCode();
        PendingIntent pendingIntentForSent = PendingIntent.getBroadcast(context, requestCode, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String messageText = toMessage(orderIdentifier);
        sendMessage(pendingIntentForSent, messageText);
    }

    public void registerPhoneNumber(String IMSIString) {
        Intent sentIntent = new Intent(SENT_REGISTER_PHONE_SMS_ACTION);
        // Request code 0 and no flags, so repeated registrations share one PendingIntent.
        PendingIntent pendingIntentForSent = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        String text = String.format(REGISTER_PHONE_NUMBER_TEXT, IMSIString);
        sendMessage(pendingIntentForSent, text);
    }

    private void sendMessage(PendingIntent pendingIntentForSent, String messageText) {
        if (DeviceUtil.isSimReady(context)) {
            SmsManager.getDefault()
                    .sendTextMessage(Configuration.getMessagePlatformNumber(), null, messageText, pendingIntentForSent, null);
        }
    }

    private String toMessage(OrderIdentifier orderIdentifier) {
        // Produces "HHTIBMSGO |<jobId> |yyyy-MM-dd HH:mm:ss". A new SimpleDateFormat is made on
        // each call and uses the device's default time zone.
        return new StringBuffer().append("HHTIBMSGO")
                .append(SPLIT_CHAR)
                .append(orderIdentifier.getJobId())
                .append(SPLIT_CHAR)
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderIdentifier.getCreatedTime()))
                .toString();
    }
}
