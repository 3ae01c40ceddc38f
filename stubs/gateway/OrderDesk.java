/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the pickup
 * order endpoints. It holds the orders that customers placed, each for one courier (seeded from
 * orders.json beside the gateway's seed and stamped with the time the desk took them), hands a
 * courier the orders he has not had yet (download?type=new) or all of his orders (type=all), each
 * with its order text in the colon-separated form of the app's order messages, and keeps the
 * acknowledgements (order/response) that couriers send back.
 */
package gateway;


import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OrderDesk {
    /** The order type of an internal message, whose text is the message itself. */
    private static final int INTERNAL_MESSAGE = 9;

    private static OrderDesk current;

    static final class HeldOrder {
        String courier;
        String orderId;
        String jobId;
        /** 1 new, 2 pursue, 3 cancel, 4 update, 5 transfer, 9 internal message. */
        int orderType;
        String serialNumber;
        String accountType;
        String monthAccount;
        String company;
        String alarm;
        String remark;
        String thirdPartyOrderId;
        String codAmount;
        String message;
        Map<String, String> shipper;
        Map<String, String> receiver;
        String destCityCode;
        int goodsQty;
        String goodsDesc;
        double weight;
        transient String messageNumber;
        transient Date createdTime;
        transient boolean handedOut;
    }

    private List<HeldOrder> orders;
    private final transient List<Map<?, ?>> acknowledgements = new ArrayList<>();

    /** Loads orders.json from beside the gateway's seed and registers the order paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("orders.json"), OrderDesk.class);
        OrderDesk desk = current;
        Date now = new Date();
        for (HeldOrder order : desk.orders) {
            // The first digit of a message number is its order type; the rest numbers the messages.
            order.messageNumber = order.orderType + String.format("%06d", desk.orders.indexOf(order) + 1);
            order.createdTime = now;
        }
        handlers.put("/gwproxy/order/download", call -> desk.download(call.accountId, "type=all".equals(call.query)));
        handlers.put("/gwproxy/order/response", call -> desk.acknowledge(call.accountId, call.bodyAs(Map.class)));
    }

    /** The desk of the gateway that runs in this process. */
    public static OrderDesk current() {
        return current;
    }

    /** The courier's orders, as the app receives them, whether handed out or not. */
    public synchronized List<Map<String, Object>> ordersOf(String courier) {
        return orders.stream().filter(order -> order.courier.equals(courier)).map(OrderDesk::asOrder).collect(Collectors.toList());
    }

    /** The order with the id, as the app receives it, or null. */
    public synchronized Map<String, Object> order(String orderId) {
        return orders.stream().filter(order -> order.orderId.equals(orderId)).map(OrderDesk::asOrder).findFirst().orElse(null);
    }

    /** The acknowledgements that the courier sent, in order. */
    public synchronized List<Map<?, ?>> acknowledgementsOf(String courier) {
        return acknowledgements.stream().filter(ack -> courier.equals(ack.get("courier"))).collect(Collectors.toList());
    }

    /** The courier's orders not handed out yet, or all of them; either way they count as handed out. */
    private synchronized GatewayServer.Reply download(String courier, boolean all) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (HeldOrder order : orders) {
            if (order.courier.equals(courier) && (all || !order.handedOut)) {
                order.handedOut = true;
                answer.add(asOrder(order));
            }
        }
        return GatewayServer.Reply.ok(answer);
    }

    /** Keeps an acknowledgement that names its order and job; another is refused. */
    private synchronized GatewayServer.Reply acknowledge(String courier, Map<?, ?> identifier) {
        if (identifier == null || blank(identifier.get("orderId")) || blank(identifier.get("jobId"))) {
            return GatewayServer.Reply.failed(Map.of("message", "an acknowledgement names its order and job"));
        }
        Map<Object, Object> ack = new LinkedHashMap<>(identifier);
        ack.put("courier", courier);
        acknowledgements.add(ack);
        return GatewayServer.Reply.ok(acknowledgements.size());
    }

    private static boolean blank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    /** An Order {employeeId, shipper, receiver, destCityCode, identifier, goodsQty, goodsDesc, weight, sms}. */
    private static Map<String, Object> asOrder(HeldOrder held) {
        Map<String, Object> identifier = new LinkedHashMap<>();
        identifier.put("jobId", held.jobId);
        identifier.put("orderId", held.orderId);
        identifier.put("orderType", held.orderType);
        identifier.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(held.createdTime));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("employeeId", held.courier);
        order.put("shipper", held.shipper);
        order.put("receiver", held.receiver);
        order.put("destCityCode", held.destCityCode);
        order.put("identifier", identifier);
        order.put("goodsQty", held.goodsQty);
        order.put("goodsDesc", held.goodsDesc);
        order.put("weight", held.weight);
        order.put("sms", held.orderType == INTERNAL_MESSAGE ? held.message : orderText(held));
        return order;
    }

    /**
     * The 14 colon-separated columns of an order message: message number, serial number, account
     * type, monthly account, company, alarm, -, shipper address, shipper phone, third-party order,
     * COD amount, shipper name, -, remark.
     */
    private static String orderText(HeldOrder held) {
        return String.join(":", held.messageNumber, held.serialNumber, held.accountType, held.monthAccount, held.company,
                held.alarm, "", held.shipper.get("address"), held.shipper.get("tel"), held.thirdPartyOrderId,
                held.codAmount, held.shipper.get("name"), "", held.remark);
    }
}
