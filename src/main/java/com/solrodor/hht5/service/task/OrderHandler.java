/*
 * Stores orders in the runtime database and acknowledges each order identifier to the server;
 * orders arrive from the server as JSON or a list, or from a short message. Internal-message
 * orders become saved InternalMessage rows plus a status-bar broadcast; other orders carrying an
 * order SMS become a Shipment and an OrderHistory. A failed acknowledgement is stored in the
 * history database and retried by OrderIdentifierTask. The save helpers raise shouldNotify during
 * a run, and it is read afterwards to start the audio player service.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.Order;
import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.OrderHistory;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.service.AudioPlayerService;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.sms.ShortMessage;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.JsonConverter;

import java.util.Arrays;
import java.util.List;

public class OrderHandler {

    private Context context;

    /**
     * When true, the list path sends no acknowledgements, and updates to pending shipments do not
     * raise shouldNotify.
     */
    private boolean isAllPull;

    private boolean shouldNotify;

    public OrderHandler(Context context) {
        this(context, false);
    }

    public OrderHandler(Context context, boolean isAllPull) {
        this.context = context;
        this.isAllPull = isAllPull;
    }


    public void handleOrderWithJson(String responseResult) {
        List<Order> orderList = JsonConverter.convertObjectListFromJson(responseResult, new TypeToken<List<Order>>() {
        });
        handleOrders(orderList);
    }

    public void handleOrders(List<Order> orderList) {

        // Each identifier gets the current time as its dispatch time before any saving, so the
        // acknowledgement sent later carries it.
        for (Order order : orderList) {
            OrderIdentifier identifier = order.getIdentifier();
            identifier.setDispTime(Clock.now().toDate());
            order.setIdentifier(identifier);
        }
        updateShipmentAndResponseOrder(orderList);

        if (shouldNotify) {
            fireAudioNotification();
        }
    }

    /**
     * Non-order messages return early with no acknowledgement and no sound. Once a shipment has
     * been built, the finally block acknowledges it even if building the history or saving throws;
     * the exception then propagates and no sound plays. For a stored order message, the sound
     * plays whether or not anything was saved.
     */
    public void handleOrderWithShortMessage(ShortMessage shortMessage) {
        Shipment shipment = null;
        try {
            if (!shortMessage.isOrderMessage()) {
                return;
            }
            shipment = Shipment.fromMessage(context, shortMessage);
            OrderHistory orderHistory = OrderHistory.fromMessage(context, shortMessage);
            updateShipmentAndSaveOrderHistory(shipment, orderHistory);
        } finally {
            if (shipment != null) {
                responseOrderIdentifier(identifierFromShipment(shipment));
            }
        }
        fireAudioNotification();
    }


    private void updateShipmentAndResponseOrder(List<Order> orderList) {
        for (Order order : orderList) {
            // The finally block sends the acknowledgement even when saving throws. The exception
            // then leaves the loop, so later orders in the list are neither saved nor
            // acknowledged.
            try {
                if (isInternalMessage(order)) {
                    saveInternalMessageFromOrder(order);
                    notify(order);
                } else {
                    // Non-internal orders whose SMS is not an order message are skipped without
                    // saving but are still acknowledged unless isAllPull is set.
                    ShortMessage shortMessage = new ShortMessage(order.getSms());
                    if (shortMessage.isOrderMessage()) {
                        OrderHistory orderHistory = OrderHistory.fromOrder(order);
                        Shipment shipment = extractOneShipmentFromOrder(order, shortMessage);
                        updateShipmentAndSaveOrderHistory(shipment, orderHistory);
                    }
                }
            } finally {
                if (!isAllPull) {
                    responseOrderIdentifier(order.getIdentifier());
                }
            }
        }
    }

    /**
     * Protected step that builds the shipment from the order and copies the alarm parsed from its
     * SMS.
     */
    protected Shipment extractOneShipmentFromOrder(Order order, ShortMessage shortMessage) {
        Shipment shipment = Shipment.fromOrder(context, order);
        shipment.setAlarm(shortMessage.getAlarm());
        return shipment;
    }

    private void fireAudioNotification() {
        context.startService(new Intent(context, AudioPlayerService.class));
    }


    /**
     * Broadcasts the message for the status bar whether or not the save changed any row.
     */
    private void notify(Order order) {
        InternalMessage internalMessage = new InternalMessage();
        internalMessage.setMessage(order.getSms());
        StatusBarBroadcastReceiver.sendBroadcastForDisplayInternalMessage(context, internalMessage);
    }

    private void saveInternalMessageFromOrder(Order order) {
        InternalMessage internalMessage = new InternalMessage();
        internalMessage.setMessage(order.getSms());
        internalMessage.setCreateTime(Clock.now());
        internalMessage.setStatus(InternalMessage.NotificationMessageStatus.NEW);
        internalMessage.setLoginAccountId(Configuration.getLogInSessionAccountID());
        internalMessage.setJobId(order.getIdentifier().getJobId());
        // A count above zero means a row was written, which is the only way this path raises
        // shouldNotify.
        int saveCount = RuntimeDatabaseHelper.runtimeDatabaseHelper().saveOrUpdateInternalMessage(Arrays.asList(internalMessage));
        if (saveCount > 0) {
            shouldNotify = true;
        }
    }

    private boolean isInternalMessage(Order order) {
        return OrderType.findOrderType(String.valueOf(order.getIdentifier().getOrderType())) == OrderType.INTERNAL_MESSAGE;
    }

    /**
     * Shipments are matched by order number. With no stored shipment, the history and shipment are
     * inserted and a sound is due. If the stored one was created earlier, say 1000 ms against 2000
     * ms for the new one, the history is added and the shipment is replaced only while it is still
     * pending. A stored shipment created at the same time or later leaves both tables unchanged.
     */
    private void updateShipmentAndSaveOrderHistory(Shipment shipment, OrderHistory orderHistory) {
        RuntimeDatabaseHelper runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        Shipment anotherShipment = runtimeDatabaseHelper.loadShipmentByOrderNumber(shipment.getOrderNumber());
        if (anotherShipment == null) {
            insertOrderHistory(orderHistory);
            runtimeDatabaseHelper.insertShipments(Arrays.asList(shipment));
            shouldNotify = true;
        } else if (anotherShipment.getCreatedTimestamp().isBefore(shipment.getCreatedTimestamp().getMillis())) {
            insertOrderHistory(orderHistory);
            tryUpdateShipment(shipment, anotherShipment);
        }
    }

    private void tryUpdateShipment(Shipment shipment, Shipment anotherShipment) {
        if (isStatusPending(anotherShipment)) {
            RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertShipment(shipment);
            if (!isAllPull) {
                shouldNotify = true;
            }
        }
    }

    /**
     * Only a FAILED result stores the identifier for retry; other result types are not kept.
     */
    private void responseOrderIdentifier(OrderIdentifier orderIdentifier) {
        ProxyServer proxyServer = new ProxyServer();
        HttpResponseResult httpResponseResult = proxyServer.responseOrderIdentifier(orderIdentifier);
        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
            saveOrderIdentifier(orderIdentifier);
        }
    }

    private boolean isStatusPending(Shipment anotherShipment) {
        return anotherShipment.getStatus() == ConsignmentStatus.PENDING;
    }

    private void saveOrderIdentifier(OrderIdentifier orderIdentifier) {
        HistoryDatabaseHelper.historyDatabaseHelper().insertOrderIdentifier(orderIdentifier);
        BackgroundTaskService.submitTask(OrderIdentifierTask.class);
    }

    /**
     * Skips the insert when a history with the same order number and message number exists, so a
     * repeated message adds no duplicate.
     */
    private void insertOrderHistory(OrderHistory orderHistory) {
        int count = RuntimeDatabaseHelper.runtimeDatabaseHelper()
                .loadOrderHistoriesByMessageNumber(orderHistory.getOrderNumber(), orderHistory.getMessageNumber()).size();
        if (0 == count) {
            RuntimeDatabaseHelper
                    .runtimeDatabaseHelper().insertOrderHistories(Arrays.asList(orderHistory));
        }
    }

    /**
     * Rebuilds an identifier for short-message orders from the shipment fields, with the current
     * time as dispatch time.
     */
    private OrderIdentifier identifierFromShipment(Shipment shipment) {
        OrderIdentifier orderIdentifier = new OrderIdentifier();
        orderIdentifier.setOrderType(Integer.valueOf(shipment.getOrderType().getPersistableValue()));
        orderIdentifier.setJobId(shipment.getJobId());
        orderIdentifier.setCreatedTime(shipment.getCreatedTimestamp().toDate());
        orderIdentifier.setDispTime(Clock.now().toDate());
        orderIdentifier.setOrderId(shipment.getOrderNumber());
        return orderIdentifier;
    }

}
