/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the delivery
 * endpoints. It holds the delivery results and convenience-store exchanges that couriers upload,
 * and the cash-on-delivery bills seeded from delivery.json (beside the gateway's seed), each handed
 * to its courier until he confirms it, and the COD text messages that it was asked to resend.
 */
package gateway;


import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DeliveryDesk {
    /** Answers of resendSms: the ordinals of the app's SmsValidateResult. */
    private static final int VALIDATE_FAILURE = 0;
    private static final int NO_COD_BUSINESS = 1;
    private static final int SEND_FAILURE = 2;
    private static final int SEND_SUCCESS = 3;

    private static DeliveryDesk current;

    static final class CodBill {
        String id;
        String courier;
        String billNumber;
        float money;
        /** The consignee's phone that the validation message goes to; blank when unknown. */
        String consigneePhone;
        transient boolean confirmed;
    }

    private List<CodBill> codBills;
    private final transient Map<String, List<Map<?, ?>>> deliveryResults = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> exchanges = new LinkedHashMap<>();
    private final transient List<String> smsSent = new ArrayList<>();

    /** Loads delivery.json from beside the gateway's seed and registers the delivery paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("delivery.json"), DeliveryDesk.class);
        DeliveryDesk desk = current;
        handlers.put("/gwproxy/delivery/upload", call -> desk.hold(desk.deliveryResults, call, "waybill"));
        handlers.put("/gwproxy/delivery/convenienceExchange", call -> desk.hold(desk.exchanges, call, "storeCode"));
        handlers.put("/gwproxy/delivery/cod/download", call -> desk.codBillsFor(call.accountId));
        handlers.put("/gwproxy/delivery/cod/downloadConfirm", call -> desk.confirm(call.accountId, call.bodyAs(String[].class)));
        handlers.put("/gwproxy/delivery/cod/resendSms", call -> desk.resendSms(call.accountId, call.bodyAs(String.class)));
    }

    /** The desk of the gateway that runs in this process. */
    public static DeliveryDesk current() {
        return current;
    }

    /** The delivery results that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> deliveryResultsOf(String courier) {
        return new ArrayList<>(deliveryResults.getOrDefault(courier, List.of()));
    }

    /** The convenience-store exchanges that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> exchangesOf(String courier) {
        return new ArrayList<>(exchanges.getOrDefault(courier, List.of()));
    }

    /** The bill numbers whose validation message was sent, in order. */
    public synchronized List<String> smsSent() {
        return new ArrayList<>(smsSent);
    }

    /** Keeps the upload under its courier; one without the field that it is about is refused. */
    private synchronized GatewayServer.Reply hold(Map<String, List<Map<?, ?>>> uploads, GatewayServer.Call call, String requiredField) {
        return GatewayServer.Reply.held(uploads, call.accountId, call.bodyAs(Map.class), requiredField);
    }

    /** The courier's COD bills that he has not confirmed yet, as CodDelivery {id, billNumber, money}. */
    private synchronized GatewayServer.Reply codBillsFor(String courier) {
        List<Map<String, Object>> bills = codBills.stream()
                .filter(bill -> bill.courier.equals(courier) && !bill.confirmed)
                .map(bill -> {
                    Map<String, Object> codDelivery = new LinkedHashMap<>();
                    codDelivery.put("id", bill.id);
                    codDelivery.put("billNumber", bill.billNumber);
                    codDelivery.put("money", bill.money);
                    return codDelivery;
                })
                .collect(Collectors.toList());
        return GatewayServer.Reply.ok(bills);
    }

    /** Marks the courier's bills among the ids as taken; answers how many were. */
    private synchronized GatewayServer.Reply confirm(String courier, String[] ids) {
        Set<String> confirmed = new HashSet<>(List.of(ids));
        int count = 0;
        for (CodBill bill : codBills) {
            if (bill.courier.equals(courier) && !bill.confirmed && confirmed.contains(bill.id)) {
                bill.confirmed = true;
                count++;
            }
        }
        return GatewayServer.Reply.ok(count);
    }

    /**
     * Sends the consignee of a COD bill his validation message again: NO_COD_BUSINESS when no COD
     * bill has the number, VALIDATE_FAILURE when it is another courier's, SEND_FAILURE when no
     * phone is known, else SEND_SUCCESS. The answer is the bare ordinal.
     */
    private synchronized GatewayServer.Reply resendSms(String courier, String billNumber) {
        CodBill bill = codBills.stream().filter(each -> each.billNumber.equals(billNumber)).findFirst().orElse(null);
        int result = bill == null ? NO_COD_BUSINESS
                : !bill.courier.equals(courier) ? VALIDATE_FAILURE
                : bill.consigneePhone == null || bill.consigneePhone.isEmpty() ? SEND_FAILURE : SEND_SUCCESS;
        if (result == SEND_SUCCESS) {
            smsSent.add(billNumber);
        }
        return GatewayServer.Reply.ok(String.valueOf(result));
    }
}
