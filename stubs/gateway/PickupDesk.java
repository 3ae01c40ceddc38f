/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the pickup
 * endpoints. It keeps the shipment results (order/upload) and the tracking-package reasons
 * (trackingpackage/upload) that couriers upload, and checks coupons (sfticket/verification) against
 * the tickets seeded from pickup.json (beside the gateway's seed); a ticket counts as used once an
 * uploaded shipment result carries its number.
 */
package gateway;


import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class PickupDesk {
    /** The status text that the app takes for a ticket it may use. */
    private static final String NEVER_USED = "未使用";
    private static final String USED = "已使用";
    private static final String INVALID = "无效";

    private static PickupDesk current;

    static final class Ticket {
        String number;
        String verificationCode;
        String money;
        String weight;
        /** yyyy-MM-dd, the first and the last day of use. */
        String effectTime;
        String invalidTime;
        String useRange;
        String extendUseRange;
        /** The bill whose uploaded result used the ticket; null while unused. */
        transient String usedBy;
    }

    private List<Ticket> tickets;
    private final transient Map<String, List<Map<?, ?>>> shipmentResults = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> trackingPackages = new LinkedHashMap<>();

    /** Loads pickup.json from beside the gateway's seed and registers the pickup paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("pickup.json"), PickupDesk.class);
        PickupDesk desk = current;
        handlers.put("/gwproxy/order/upload", call -> desk.upload(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/trackingpackage/upload", call -> desk.trackingPackage(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/sfticket/verification", call -> desk.verify(call.bodyAs(Map.class)));
    }

    /** The desk of the gateway that runs in this process. */
    public static PickupDesk current() {
        return current;
    }

    /** The shipment results that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> shipmentResultsOf(String courier) {
        return new ArrayList<>(shipmentResults.getOrDefault(courier, List.of()));
    }

    /** The shipment results, of any courier, whose master or child waybill is the bill, in order. */
    public synchronized List<Map<?, ?>> shipmentResultsFor(String billNumber) {
        return shipmentResults.values().stream().flatMap(List::stream)
                .filter(result -> billNumber.equals(billOf(result.get("masterWaybill")))
                        || listOf(result.get("childWaybills")).stream().anyMatch(child -> billNumber.equals(billOf(child))))
                .collect(Collectors.toList());
    }

    /** The tracking-package reasons that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> trackingPackagesOf(String courier) {
        return new ArrayList<>(trackingPackages.getOrDefault(courier, List.of()));
    }

    private static Object billOf(Object waybill) {
        return waybill instanceof Map ? ((Map<?, ?>) waybill).get("waybillNumber") : null;
    }

    private static List<?> listOf(Object list) {
        return list instanceof List ? (List<?>) list : List.of();
    }

    /**
     * Keeps the ShipmentResult under its courier, in place of an earlier upload with the same
     * resultId; one with neither a master waybill nor an order (a failed order has no bill) is
     * refused. Its coupon becomes used.
     */
    private synchronized GatewayServer.Reply upload(String courier, Map<?, ?> result) {
        Object billNumber = result == null ? null : billOf(result.get("masterWaybill"));
        if (result == null || blank(billNumber) && blank(result.get("orderId"))) {
            return GatewayServer.Reply.failed(Map.of("message", "missing masterWaybill and orderId"));
        }
        List<Map<?, ?>> held = shipmentResults.computeIfAbsent(courier, key -> new ArrayList<>());
        held.removeIf(earlier -> earlier.get("resultId") != null && earlier.get("resultId").equals(result.get("resultId")));
        held.add(result);
        Ticket ticket = ticket(result.get("couponCode"));
        if (ticket != null && ticket.usedBy == null && !blank(billNumber)) {
            ticket.usedBy = billNumber.toString();
        }
        return GatewayServer.Reply.ok(held.size());
    }

    private static boolean blank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    /** Keeps the UploadTrackingPackage under its courier; one without a bill number is refused. */
    private synchronized GatewayServer.Reply trackingPackage(String courier, Map<?, ?> trackingPackage) {
        if (trackingPackage == null || blank(trackingPackage.get("billNumber"))) {
            return GatewayServer.Reply.failed(Map.of("message", "missing billNumber"));
        }
        trackingPackages.computeIfAbsent(courier, key -> new ArrayList<>()).add(trackingPackage);
        return GatewayServer.Reply.ok(trackingPackages.get(courier).size());
    }

    private Ticket ticket(Object number) {
        return tickets.stream().filter(ticket -> ticket.number.equals(number)).findFirst().orElse(null);
    }

    /**
     * SFTicketResult for SFTicketUpload {number, verificationCode, employeeId, useTime}: the
     * ticket's details with status "未使用" and flag 0 when it may be used on that day; flag 1
     * with the reason when the number or the check code is wrong, the day is outside its validity
     * or it was used already.
     */
    private synchronized GatewayServer.Reply verify(Map<?, ?> upload) {
        Ticket ticket = ticket(upload.get("number"));
        Map<String, Object> result = new LinkedHashMap<>();
        String useDay = String.valueOf(upload.get("useTime"));
        boolean known = ticket != null && Objects.equals(ticket.verificationCode, upload.get("verificationCode"));
        String failReason = ticket == null ? "券号不存在"
                : !known ? "验证码错误"
                : ticket.usedBy != null ? "已用于运单" + ticket.usedBy
                : useDay.compareTo(ticket.effectTime) < 0 || useDay.compareTo(ticket.invalidTime) > 0 ? "不在有效期内" : null;
        result.put("status", failReason == null ? NEVER_USED : known && ticket.usedBy != null ? USED : INVALID);
        if (ticket != null && failReason == null) {
            result.put("money", ticket.money);
            result.put("weight", ticket.weight);
            result.put("effectTime", ticket.effectTime);
            result.put("invalidTime", ticket.invalidTime);
            result.put("useRange", ticket.useRange);
            result.put("extendUseRange", ticket.extendUseRange);
        }
        if (failReason != null) {
            result.put("failReason", failReason);
        }
        result.put("flag", failReason == null ? 0 : 1);
        return GatewayServer.Reply.ok(result);
    }
}
