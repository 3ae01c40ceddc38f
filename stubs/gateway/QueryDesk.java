/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the query tools'
 * and the info-upload endpoints. From query.json (beside the gateway's seed) it holds a price
 * table, exchange rates, delivery times between cities, waybill routes, COD contacts, card
 * customers, convenience stores and each courier's problem parcels; it prices, times and looks up
 * from them, lets a courier appeal a problem, and keeps the customer reports that couriers upload.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QueryDesk {
    /** How the app's JsonConverter writes and reads dates. */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Shipments handed over after this hour leave a day later. */
    private static final int LAST_DEPARTURE_HOUR = 18;
    /** The problem states that the app shows: under appeal, appeal refused, judged. */
    private static final String APPEALING = "1";
    private static final String CAN_APPEAL = "1";
    /** The flag of a ShipmentResult whose parcel was taken. */
    private static final int PICKED_UP = 5;
    /** Customer layers whose abnormal business is watched: local and imported VIP. */
    private static final List<Long> VIP_LAYERS = List.of(8L, 601L);

    private static final Gson GSON = new Gson();
    private static QueryDesk current;

    /** One product between two cities: first weight at a price, each further started kilogram at another. */
    static final class Price {
        String source;
        String destination;
        String cargoTypeCode;
        String cargoTypeName;
        String limitTypeCode;
        String limitTypeName;
        String distanceTypeCode;
        String distanceTypeName;
        String currencyCode;
        /** The currency in which the consignee pays, when he does. */
        String destinationCurrencyCode;
        float firstWeight;
        float firstPrice;
        float additionalPrice;
    }

    static final class ExchangeRate {
        String sourceCurrencyCode;
        String destCurrencyCode;
        double rate;
        long version;
        String validTime;
        String invalidTime;
        long deleteFlag;
    }

    /** A product's delivery time: days after departure, at an hour; with a refund slip back after refundDays. */
    static final class Effectiveness {
        String origin;
        String destination;
        String productName;
        int days;
        int hour;
        Integer refundDays;
    }

    static final class CodContact {
        String waybillNumber;
        /** The courier who delivers the bill; no one else is told its contact. */
        String courier;
        String address;
        String company;
        String contact;
        String phone;
    }

    static final class Customer {
        String customerNumber;
        String fullName;
        Long layer;
        Map<String, Object> shipper;
        Map<String, Object> receiver;
    }

    static final class Problem {
        String courier;
        /** operation, lost, damage or serviceType, as in the app's paths. */
        String category;
        String jobId;
        String billNumber;
        String type;
        String level;
        String reason;
        String isAppeal;
        String destination;
        String consignDate;
        String state;
        String node;
        String opinion;
        String result;
        String detail;
    }

    private List<Price> prices;
    private List<ExchangeRate> exchangeRates;
    private List<Effectiveness> effectiveness;
    private Map<String, List<Map<String, Object>>> routes;
    private List<CodContact> codContacts;
    private List<Customer> customers;
    private Map<String, Map<String, Object>> convenienceStores;
    private List<Problem> problems;
    private final transient Map<String, List<Map<?, ?>>> reports = new LinkedHashMap<>();

    /** Loads query.json from beside the gateway's seed and registers the query paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("query.json"), QueryDesk.class);
        QueryDesk desk = current;
        handlers.put("/gwproxy/waybill/cargoPrices", call -> desk.cargoPrices(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/oversea/exchangeRate", call -> desk.exchangeRate(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/product/efficiency/city", call -> desk.effectiveness(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/waybill/query", call -> desk.routes(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/cod/query", call -> desk.codContact(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/customer/query", call -> desk.customer(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/customer/customerLayer", call -> desk.customerLayer(call.body.trim()));
        handlers.put("/gwproxy/convenienceStore/query", call -> desk.convenienceStore(call.bodyAs(Map.class)));
        handlers.put("/gwproxy/problemList/sum", call -> desk.problemCounts(call.accountId));
        for (String category : List.of("operation", "lost", "damage", "serviceType")) {
            handlers.put("/gwproxy/problemList/" + category + "List", call -> desk.problems(call.accountId, category));
            handlers.put("/gwproxy/problemList/" + category + "List/queryDetail",
                    call -> desk.problemDetail(call.accountId, category, call.body.trim()));
        }
        handlers.put("/gwproxy/problemList/appeal", call -> desk.appeal(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/customer/potentialvip", call -> desk.report("potentialvip", call, "company"));
        handlers.put("/gwproxy/customer/abnormalAttention", call -> desk.abnormalAttention(call));
        handlers.put("/gwproxy/customer/customerChange", call -> desk.customerChange(call));
    }

    /** The desk of the gateway that runs in this process. */
    public static QueryDesk current() {
        return current;
    }

    /** The reports of a kind (potentialvip, abnormalAttention, customerChange) that the courier sent, in order. */
    public synchronized List<Map<?, ?>> reportsOf(String kind, String courier) {
        return new ArrayList<>(reports.getOrDefault(kind + "/" + courier, List.of()));
    }

    /** CargoPrice for each product from the source city (or a zone in it) to the destination, at the weight. */
    private synchronized GatewayServer.Reply cargoPrices(Map<?, ?> condition) {
        String source = String.valueOf(condition.get("sourceZoneCode"));
        String destination = String.valueOf(condition.get("destinationCode"));
        double weight = Math.ceil(((Number) condition.get("weight")).doubleValue());
        List<JsonObject> cargoPrices = new ArrayList<>();
        for (Price price : prices) {
            if (!source.startsWith(price.source) || !destination.equals(price.destination)) {
                continue;
            }
            double sourceFreight = price.firstPrice + Math.max(0, weight - price.firstWeight) * price.additionalPrice;
            // The price's names and codes are those of a CargoPrice; the app reads no other field.
            JsonObject cargoPrice = GSON.toJsonTree(price).getAsJsonObject();
            cargoPrice.addProperty("sourceFreight", round(sourceFreight));
            cargoPrice.addProperty("destinationFreight", round(sourceFreight * rate(price.currencyCode, price.destinationCurrencyCode)));
            cargoPrices.add(cargoPrice);
        }
        return GatewayServer.Reply.ok(cargoPrices);
    }

    /** The valid rate from one currency to another, or from the reverse rate; 1 for the same currency. */
    private double rate(String from, String to) {
        if (to == null || to.equals(from)) {
            return 1;
        }
        ExchangeRate direct = findRate(from, to);
        if (direct != null) {
            return direct.rate;
        }
        ExchangeRate reverse = findRate(to, from);
        return reverse == null ? 1 : 1 / reverse.rate;
    }

    private ExchangeRate findRate(String from, String to) {
        return exchangeRates.stream()
                .filter(rate -> rate.deleteFlag == 0 && rate.sourceCurrencyCode.equals(from) && rate.destCurrencyCode.equals(to))
                .findFirst().orElse(null);
    }

    private static double round(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** CodExchangeRate for Currency {sourceCurrencyCode, destCurrencyCode}; an empty body when none is held. */
    private synchronized GatewayServer.Reply exchangeRate(Map<?, ?> currency) {
        ExchangeRate rate = findRate(String.valueOf(currency.get("sourceCurrencyCode")), String.valueOf(currency.get("destCurrencyCode")));
        return GatewayServer.Reply.ok(rate == null ? "" : rate);
    }

    /** ProductEffectivenesses for the route and the sending time; no items when no product runs on it. */
    private synchronized GatewayServer.Reply effectiveness(Map<?, ?> query) {
        LocalDateTime sendTime = LocalDateTime.parse(String.valueOf(query.get("sendTime")), DATE_FORMAT);
        LocalDateTime departure = (sendTime.getHour() >= LAST_DEPARTURE_HOUR ? sendTime.plusDays(1) : sendTime).toLocalDate().atStartOfDay();
        List<Map<String, Object>> items = effectiveness.stream()
                .filter(product -> product.origin.equals(query.get("originCityCode")) && product.destination.equals(query.get("destCityCode")))
                .map(product -> {
                    String deliverTime = departure.plusDays(product.days).withHour(product.hour).format(DATE_FORMAT);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("productName", product.productName);
                    if (product.refundDays == null) {
                        item.put("blearDeliverTime", deliverTime);
                    } else {
                        item.put("deliverTime", deliverTime);
                        item.put("refundTime", departure.plusDays(product.refundDays).withHour(product.hour).format(DATE_FORMAT));
                    }
                    return item;
                })
                .collect(Collectors.toList());
        Map<String, Object> effectivenesses = new LinkedHashMap<>();
        if (!items.isEmpty()) {
            effectivenesses.put("items", items);
        }
        return GatewayServer.Reply.ok(effectivenesses);
    }

    /** WaybillRoutes: the routes held for the bill, then the pickups that couriers uploaded for it; no items when none. */
    private synchronized GatewayServer.Reply routes(Map<?, ?> queryWaybill) {
        String waybillNumber = String.valueOf(queryWaybill.get("waybillNumber"));
        List<Map<String, Object>> items = new ArrayList<>(routes.getOrDefault(waybillNumber, List.of()));
        for (Map<?, ?> shipment : PickupDesk.current().shipmentResultsFor(waybillNumber)) {
            Map<?, ?> result = (Map<?, ?>) shipment.get("result");
            if (result != null && ((Number) result.get("flag")).intValue() == PICKED_UP) {
                Map<String, Object> route = new LinkedHashMap<>();
                route.put("barTime", shipment.get("collectionTime"));
                route.put("zoneCode", shipment.get("zoneCode"));
                route.put("remark", "Picked up by courier " + shipment.get("employeeId"));
                items.add(route);
            }
        }
        Map<String, Object> waybillRoutes = new LinkedHashMap<>();
        if (!items.isEmpty()) {
            waybillRoutes.put("items", items);
        }
        return GatewayServer.Reply.ok(waybillRoutes);
    }

    /** CodContact of a COD bill that the asking courier delivers; an empty contact otherwise. */
    private synchronized GatewayServer.Reply codContact(Map<?, ?> query) {
        return GatewayServer.Reply.ok(codContacts.stream()
                .filter(contact -> contact.waybillNumber.equals(query.get("waybillNumber")) && contact.courier.equals(query.get("employeeId")))
                .map(contact -> (Object) Map.of("address", contact.address, "company", contact.company,
                        "contact", contact.contact, "phone", contact.phone))
                .findFirst().orElse(Map.of()));
    }

    private Customer customerNumbered(Object customerNumber) {
        return customers.stream().filter(customer -> customer.customerNumber.equals(customerNumber)).findFirst().orElse(null);
    }

    /** {"shipper": CustomerInfo, "receiver": CustomerInfo} of the card number; {} when unknown. */
    private synchronized GatewayServer.Reply customer(Map<?, ?> customerNumber) {
        Customer customer = customerNumbered(customerNumber.get("customerNumber"));
        return GatewayServer.Reply.ok(customer == null ? Map.of()
                : Map.of("shipper", customer.shipper, "receiver", customer.receiver));
    }

    /** CustomerLayer {fullName, layer} of the raw customer code; {} when unknown. */
    private synchronized GatewayServer.Reply customerLayer(String customerCode) {
        Customer customer = customerNumbered(customerCode);
        return GatewayServer.Reply.ok(customer == null ? Map.of()
                : Map.of("fullName", customer.fullName, "layer", customer.layer));
    }

    /** ConvenienceStore of the service code; {} when unknown. */
    private synchronized GatewayServer.Reply convenienceStore(Map<?, ?> request) {
        return GatewayServer.Reply.ok(convenienceStores.getOrDefault(String.valueOf(request.get("smpCode")), Map.of()));
    }

    private List<Problem> problemsOf(String courier, String category) {
        return problems.stream().filter(problem -> problem.courier.equals(courier) && problem.category.equals(category))
                .collect(Collectors.toList());
    }

    /** The courier's problem counts in the app's order: operation, damage, lost, service. */
    private synchronized GatewayServer.Reply problemCounts(String courier) {
        return GatewayServer.Reply.ok(List.of("operation", "damage", "lost", "serviceType").stream()
                .map(category -> problemsOf(courier, category).size()).collect(Collectors.toList()));
    }

    /** The problems in the list's form; the app reads the fields it knows. */
    private synchronized GatewayServer.Reply problems(String courier, String category) {
        return GatewayServer.Reply.ok(problemsOf(courier, category));
    }

    private Problem problemOf(String courier, String category, Object jobId) {
        return problemsOf(courier, category).stream().filter(problem -> problem.jobId.equals(jobId)).findFirst().orElse(null);
    }

    /** The detail of one of the courier's problems, named by the raw job id; refused for another's. */
    private synchronized GatewayServer.Reply problemDetail(String courier, String category, String jobId) {
        Problem problem = problemOf(courier, category, jobId);
        if (problem == null) {
            return GatewayServer.Reply.failed(Map.of("message", "no such problem: " + jobId));
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("billNumber", problem.billNumber);
        detail.put("destination", problem.destination);
        detail.put("serviceType".equals(category) ? "reportDate" : "consignDate", problem.consignDate);
        detail.put("type", problem.type);
        detail.put("state", problem.state);
        detail.put("node", problem.node);
        detail.put("opinion", problem.opinion);
        detail.put("result", problem.result);
        detail.put("reason", problem.detail);
        return GatewayServer.Reply.ok(detail);
    }

    /** ProblemAppeal {jobId, judgeType, appealReason}: puts an appealable problem of the courier under appeal. */
    private synchronized GatewayServer.Reply appeal(String courier, Map<?, ?> appeal) {
        Problem problem = problems.stream()
                .filter(candidate -> candidate.courier.equals(courier) && candidate.jobId.equals(appeal.get("jobId")))
                .findFirst().orElse(null);
        if (problem == null || !CAN_APPEAL.equals(problem.isAppeal)) {
            return GatewayServer.Reply.failed(Map.of("message", "nothing to appeal"));
        }
        problem.isAppeal = "0";
        problem.state = APPEALING;
        problem.node = "Appeal received: " + appeal.get("appealReason");
        return GatewayServer.Reply.ok(problem.jobId);
    }

    /** Keeps the courier's report; one without the field that it is about is refused. */
    private synchronized GatewayServer.Reply report(String kind, GatewayServer.Call call, String requiredField) {
        return GatewayServer.Reply.held(reports, kind + "/" + call.accountId, call.bodyAs(Map.class), requiredField);
    }

    /** Kept only for a VIP customer. */
    private synchronized GatewayServer.Reply abnormalAttention(GatewayServer.Call call) {
        Customer customer = customerNumbered(call.bodyAs(Map.class).get("customerCode"));
        if (customer == null || !VIP_LAYERS.contains(customer.layer)) {
            return GatewayServer.Reply.failed(Map.of("message", "not a VIP customer"));
        }
        return report("abnormalAttention", call, "phenomenon");
    }

    /** Kept only for a known customer. */
    private synchronized GatewayServer.Reply customerChange(GatewayServer.Call call) {
        if (customerNumbered(call.bodyAs(Map.class).get("customerCode")) == null) {
            return GatewayServer.Reply.failed(Map.of("message", "unknown customer"));
        }
        return report("customerChange", call, "updateType");
    }
}
