/*
 * Dispatches a raw push JSON payload according to its numeric "type" field. handle parses the
 * payload once as a generic map to read the type, then parses it again into the matching delegate.
 * Type 1 carries a list of orders that go to OrderHandler. Type 30 carries a text that is wrapped
 * in an InternalMessage, saved to the runtime database and then broadcast for status bar display.
 * Any other type is ignored.
 */
package com.solrodor.hht5.pn;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.contracts.order.Order;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.service.task.OrderHandler;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.JsonConverter;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PushMessageController {
    private Context context;

    public PushMessageController(Context context) {
        this.context = context;
    }

    public void handle(String response) {
        Object messageType = extractMessageType(response);

        // Order handling is checked first; a payload matching neither category falls through
        // without effect.
        if (isOrder(messageType)) {
            handleOrder(response);
        } else if(isNotificationMessage(messageType)){
            handleInternalMessage(response);
        }
    }

    private void handleInternalMessage(String response) {
        TypeToken<InternalMessageDelegate> typeToken = TypeToken.get(InternalMessageDelegate.class);
        InternalMessageDelegate delegate = JsonConverter.convertJsonToObject(response, typeToken);

        String loginAccountId = Configuration.getLogInSessionAccountID();
        InternalMessage internalMessage = getInternalMessageFromDelegate(delegate.message, loginAccountId);

        // The message is stored before the broadcast, so the database already holds it when
        // display is triggered.
        saveNotificationMessage(internalMessage);

        StatusBarBroadcastReceiver.sendBroadcastForDisplayInternalMessage(context, internalMessage);
    }

    private void handleOrder(String response) {
        TypeToken<OrderJsonDelegate> typeToken = TypeToken.get(OrderJsonDelegate.class);
        OrderJsonDelegate delegate = JsonConverter.convertJsonToObject(response, typeToken);

        OrderHandler orderHandler = new OrderHandler(context);
        orderHandler.handleOrders(delegate.message);
    }

    private Object extractMessageType(String response) {
        // A generic Gson parse yields a LinkedTreeMap whose numbers come back as Double, so
        // "type": 30 is read as 30.0. The payload must be a JSON object with a type field.
        return ((LinkedTreeMap) JsonConverter.convertJsonToObject(response, TypeToken.get(Object.class))).get("type");
    }

    private boolean isOrder(Object messageType) {
        return isEquals(messageType, PushMessageCategory.SHIPMENT_ORDER);
    }

    private boolean isNotificationMessage(Object messageType) {
        return isEquals(messageType, PushMessageCategory.INTERNAL_MESSAGE);
    }

    private boolean isEquals(Object messageType, PushMessageCategory messageCategory) {
        // Compares numerically through the value's text, so 30.0, 30 and "30" all match
        // INTERNAL_MESSAGE. The type therefore has to be numeric text.
        return Double.valueOf(messageType.toString()).doubleValue() ==  Double.valueOf(messageCategory.categoryValue);
    }

    private void saveNotificationMessage(InternalMessage internalMessage) {
        RuntimeDatabaseHelper.runtimeDatabaseHelper().saveInternalMessage(Arrays.asList(internalMessage));
    }


    /**
     * Each stored message gets status NEW, the current time, the logged-in account and a fresh
     * random UUID as its job id.
     */
    private InternalMessage getInternalMessageFromDelegate(String message, String loginAccountId) {
        InternalMessage internalMessage = new InternalMessage();
        internalMessage.setStatus(InternalMessage.NotificationMessageStatus.NEW);
        internalMessage.setCreateTime(Clock.now());
        internalMessage.setMessage(message);
        internalMessage.setLoginAccountId(loginAccountId);
        internalMessage.setJobId(UUID.randomUUID().toString());
        return internalMessage;
    }

    /**
     * categoryValue is the number carried in the payload's type field; clazz names the delegate
     * class for that category.
     */
    public enum PushMessageCategory {
        SHIPMENT_ORDER(1, OrderJsonDelegate.class), INTERNAL_MESSAGE(30, InternalMessageDelegate.class);

        public int categoryValue;
        public Class<MessageDelegate> clazz;

        PushMessageCategory(int categoryValue, Class clazz) {
            this.categoryValue = categoryValue;
            this.clazz = clazz;
        }
    }

    /**
     * Delegates mirror the payload's shape: a type plus a message whose shape depends on the
     * category. Gson fills their private fields by reflection.
     */
    private static abstract class MessageDelegate<T> {
        private String type;
    }

    private static class InternalMessageDelegate extends MessageDelegate {
        private String message;
    }

    private static class OrderJsonDelegate extends MessageDelegate {
        private List<Order> message;
    }
}
