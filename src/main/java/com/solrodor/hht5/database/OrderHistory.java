/*
 * Holds one order's SMS history entry (order number, serial number, message number, raw SMS text
 * and order type) and stamps it with Clock.now() when constructed. Entries come from fromMessage,
 * which reads a parsed ShortMessage and drops the first character of its message number, or from
 * fromOrder, which re-parses an Order's stored SMS and keeps the message number whole. EMPTY is a
 * shared placeholder with empty strings and the UNKNOWN type.
 */
package com.solrodor.hht5.database;

import android.content.Context;

import com.solrodor.hht5.contracts.order.Order;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.sms.ShortMessage;
import com.solrodor.hht5.util.Clock;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OrderHistory implements Serializable {

    /**
     * Created once when the class initializes, so its timestamp is the Clock time at that moment,
     * not at each use.
     */
    public static final OrderHistory EMPTY = new OrderHistoryEmpty();

    private String orderNumber;
    private String serialNumber;
    private String messageNumber;
    private String orderSms;
    private OrderType orderType;
    /**
     * Protected and not final, so subclasses and code in this package can replace the
     * construction-time value.
     */
    protected DateTime createdTimestamp;

    public OrderHistory(String orderNumber, String serialNumber, String messageNumber, String orderSms,
                        OrderType orderType) {
        this.orderNumber = orderNumber;
        this.serialNumber = serialNumber;
        this.messageNumber = messageNumber;
        this.orderSms = orderSms;
        this.orderType = orderType;
        this.createdTimestamp = Clock.now();
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public String getOrderSms() {
        return orderSms;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public DateTime getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * Gives the message number, a space, then the type's description; messageNumber and orderType
     * must be non-null, since StringBuilder and the call on orderType dereference them.
     */
    public String getDisplayMessage(){
        return new StringBuilder(messageNumber).append(" ")
                .append(orderType.getDescription()).toString();
    }

    /**
     * Order number and type need the context to resolve; a message number "X42" is stored as "42".
     */
    public static OrderHistory fromMessage(Context context, ShortMessage shortMessage){
        return new OrderHistory(shortMessage.getOrderNumber(context), shortMessage.getSerialNumber(),
                messageErasureFirstChar(shortMessage), shortMessage.getRawMessage(),shortMessage.getOrderType(context));
    }
    
    /**
     * Returns the message number without its first character.
     */
    private static String messageErasureFirstChar(ShortMessage shortMessage){
    	// An empty message number makes substring throw, so fromMessage needs at least one
    	// character here.
    	return shortMessage.getMessageNumber().substring(1, shortMessage.getMessageNumber().length());
    }

    /**
     * Serial and message number come from re-parsing the order's SMS, and the numeric order type
     * is turned into a string before the OrderType lookup.
     */
    public static OrderHistory fromOrder(Order order){
        ShortMessage shortMessage = new ShortMessage(order.getSms());
        return new OrderHistory(order.getIdentifier().getOrderId(), shortMessage.getSerialNumber(),
                shortMessage.getMessageNumber(), order.getSms(),
                OrderType.findOrderType(String.valueOf(order.getIdentifier().getOrderType())));
    }

    private static class OrderHistoryEmpty extends OrderHistory {

        public static final String EMPTY_TEXT = "";

        public OrderHistoryEmpty() {
            super(EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, OrderType.UNKNOWN);
        }
    }
}
