/*
 * Handles three kinds of broadcast. The registration SMS result is shown as a toast. A successful
 * order-reply send deletes the stored order identifier. Any other action with extras is treated as
 * an incoming SMS, whose PDUs are joined into one ShortMessage and passed to OrderHandler. Intents
 * with a blank action are ignored, and so are non-registration intents without extras.
 */
package com.solrodor.hht5.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.service.task.OrderHandler;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;

public class SmsMessageReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_FLAG = "pdus";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!StringUtil.isBlank(action)) {
            if (SmsMessageSender.SENT_REGISTER_PHONE_SMS_ACTION.equals(action)) {
                if (getResultCode() == Activity.RESULT_OK) {
                    Toast.makeText(context, context.getString(R.string.send_sms_success_text), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.send_sms_fail_text), Toast.LENGTH_LONG).show();
                }
            } else {
                // toShortMessage reads the extras without a null check, so it relies on this
                // check.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (SmsMessageSender.SENT_SMS_ACTION.equals(action)) {
                        if (getResultCode() == Activity.RESULT_OK) {
                            // SmsMessageSender.replyOrder put the order number in the intent. If
                            // the send fails, the identifier stays stored.
                            String orderNumber = (String) bundle.get(SmsMessageSender.KEY_ACTION_ORDER_NUMBER);
                            if (!StringUtil.isBlank(orderNumber)) {
                                HistoryDatabaseHelper.historyDatabaseHelper().deleteOrderIdentifier(orderNumber);
                            }
                        }
                    } else {
                        receiveMessage(context, intent);
                    }
                }
            }
        }
    }

    public ShortMessage toShortMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Each PDU is one part of a possibly multipart message, and parts are appended in array
        // order.
        Object puObj[] = (Object[]) bundle.get(SMS_FLAG);
        StringBuilder messageContent = new StringBuilder();
        for (Object object : puObj) {
            byte[] buff = (byte[]) object;
            SmsMessage message = SmsMessage.createFromPdu(buff);
            String smsBody = message.getMessageBody();
            // Only the platform's messages carry orders; any other sender's text is left out.
            if (PhoneNumberUtils.compare(message.getOriginatingAddress(), Configuration.getMessagePlatformNumber())) {
                messageContent.append(smsBody);
            }
        }
        // If no part came from the platform number, the body is empty and the ShortMessage gets no
        // format.
        ShortMessage message = new ShortMessage(messageContent.toString());
        message.setCreatedTime(Clock.now());
        return message;
    }

    private void receiveMessage(Context context, Intent intent) {
        ShortMessage shortMessage = toShortMessage(intent);

        new OrderHandler(context).handleOrderWithShortMessage(shortMessage);
    }
}
