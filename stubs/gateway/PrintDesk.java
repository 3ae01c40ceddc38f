/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the printing
 * endpoints. It hands out the e-waybill numbers and the invoice numbers seeded from print.json
 * (beside the gateway's seed), never the same number twice, and holds what couriers upload with
 * them: e-waybills, invoice records and second-tier feeder hand-overs. A bill that already carries
 * a valid invoice cannot be printed again. A heavy cargo bill is transferred on the order of the
 * courier's that the customer placed from that phone (the order desk holds the orders).
 */
package gateway;


import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrintDesk {
    private static PrintDesk current;

    /** The invoices of one zone, handed out as segments of perSegment numbers. */
    static final class InvoiceStock {
        String zoneCode;
        String companyCode;
        int start;
        int end;
        int perSegment;
        /** The first number not handed out yet; 0 before the first segment. */
        transient int next;
    }

    /** A segment handed to a courier: the invoice numbers that he may record. */
    static final class Segment {
        final String companyCode;
        final int start;
        final int end;

        Segment(String companyCode, int start, int end) {
            this.companyCode = companyCode;
            this.start = start;
            this.end = end;
        }
    }

    private int numbersPerDownload;
    private List<String> electronicWaybillNumbers;
    private List<InvoiceStock> invoiceStocks;
    private final transient Map<String, List<String>> handedNumbers = new LinkedHashMap<>();
    private final transient Map<String, List<Segment>> segments = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> electronicWaybills = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> invoiceRecords = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> feederHandOvers = new LinkedHashMap<>();
    private final transient Map<String, List<Map<?, ?>>> heavyCargoTransfers = new LinkedHashMap<>();

    /** Loads print.json from beside the gateway's seed and registers the printing paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("print.json"), PrintDesk.class);
        PrintDesk desk = current;
        handlers.put("/gwproxy/electronicWaybill/download", call -> desk.handOutNumbers(call.accountId));
        handlers.put("/gwproxy/electronicWaybill/upload", call -> desk.holdElectronicWaybill(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/invoicesegment/download", call -> desk.handOutSegment(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/invoice/upload", call -> desk.holdInvoiceRecord(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/invoice/printValidation", call -> desk.unprintable(call.bodyAs(String[].class)));
        handlers.put("/gwproxy/order/secondTierFeeder", call -> desk.holdFeederHandOver(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/order/transferHeavyCargo", call -> desk.transferHeavyCargo(call.accountId, call.bodyAs(Map.class)));
    }

    /** The desk of the gateway that runs in this process. */
    public static PrintDesk current() {
        return current;
    }

    /** The e-waybills that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> electronicWaybillsOf(String courier) {
        return new ArrayList<>(electronicWaybills.getOrDefault(courier, List.of()));
    }

    /** The invoice records that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> invoiceRecordsOf(String courier) {
        return new ArrayList<>(invoiceRecords.getOrDefault(courier, List.of()));
    }

    /** The second-tier feeder hand-overs that the courier uploaded, in order. */
    public synchronized List<Map<?, ?>> feederHandOversOf(String courier) {
        return new ArrayList<>(feederHandOvers.getOrDefault(courier, List.of()));
    }

    /** The heavy cargo transfers that the courier made, each with the order it applies to. */
    public synchronized List<Map<?, ?>> heavyCargoTransfersOf(String courier) {
        return new ArrayList<>(heavyCargoTransfers.getOrDefault(courier, List.of()));
    }

    /** The next numbersPerDownload numbers of the pool, taken out of it; [] when it is empty. */
    private synchronized GatewayServer.Reply handOutNumbers(String courier) {
        List<String> numbers = new ArrayList<>(electronicWaybillNumbers.subList(0, Math.min(numbersPerDownload, electronicWaybillNumbers.size())));
        electronicWaybillNumbers.removeAll(numbers);
        handedNumbers.computeIfAbsent(courier, key -> new ArrayList<>()).addAll(numbers);
        return GatewayServer.Reply.ok(numbers);
    }

    /** Holds an e-waybill whose number the courier was handed and has not uploaded yet. */
    private synchronized GatewayServer.Reply holdElectronicWaybill(String courier, Map<?, ?> waybill) {
        Object number = waybill.get("waybillNo");
        boolean used = electronicWaybillsOf(courier).stream().anyMatch(held -> held.get("waybillNo").equals(number));
        if (!handedNumbers.getOrDefault(courier, List.of()).contains(number) || used) {
            return GatewayServer.Reply.failed(Map.of("message", "waybill number not handed to " + courier + " or already used: " + number));
        }
        return GatewayServer.Reply.held(electronicWaybills, courier, waybill);
    }

    /**
     * InvoiceSegment {id, start, end, last, companyCode}: the next numbers of the zone's stock,
     * last 0 as the app reads an unused segment; {} when the zone has none left.
     */
    private synchronized GatewayServer.Reply handOutSegment(String courier, Map<?, ?> request) {
        InvoiceStock stock = invoiceStocks.stream()
                .filter(each -> each.zoneCode.equals(request.get("zoneCode")) && Math.max(each.next, each.start) <= each.end)
                .findFirst().orElse(null);
        if (stock == null) {
            return GatewayServer.Reply.ok(Map.of());
        }
        int start = Math.max(stock.next, stock.start);
        int end = Math.min(start + stock.perSegment - 1, stock.end);
        stock.next = end + 1;
        segments.computeIfAbsent(courier, key -> new ArrayList<>()).add(new Segment(stock.companyCode, start, end));
        Map<String, Object> segment = new LinkedHashMap<>();
        segment.put("id", stock.companyCode + "-" + start);
        segment.put("start", start);
        segment.put("end", end);
        segment.put("last", 0);
        segment.put("companyCode", stock.companyCode);
        return GatewayServer.Reply.ok(segment);
    }

    /** Holds an invoice record whose number lies in a segment handed to the courier. */
    private synchronized GatewayServer.Reply holdInvoiceRecord(String courier, Map<?, ?> record) {
        int number = Integer.parseInt(String.valueOf(record.get("invoiceNumber")));
        boolean handed = segments.getOrDefault(courier, List.of()).stream().anyMatch(segment ->
                segment.companyCode.equals(record.get("companyCode")) && segment.start <= number && number <= segment.end);
        if (!handed) {
            return GatewayServer.Reply.failed(Map.of("message", "invoice " + record.get("companyCode") + " " + number + " not handed to " + courier));
        }
        return GatewayServer.Reply.held(invoiceRecords, courier, record);
    }

    /** The bills among those asked about that already carry a valid invoice. */
    private synchronized GatewayServer.Reply unprintable(String[] billNumbers) {
        List<Object> invoiced = invoiceRecords.values().stream().flatMap(List::stream)
                .filter(record -> ((Number) record.get("validFlag")).intValue() == 1)
                .map(record -> record.get("billNumber"))
                .collect(Collectors.toList());
        return GatewayServer.Reply.ok(Stream.of(billNumbers).filter(invoiced::contains).collect(Collectors.toList()));
    }

    /** Holds a hand-over of one bill to another courier. */
    private synchronized GatewayServer.Reply holdFeederHandOver(String courier, Map<?, ?> handOver) {
        if (handOver.get("billNumber") == null || courier.equals(handOver.get("transferToEmployee"))) {
            return GatewayServer.Reply.failed(Map.of("message", "no bill, or handed to the courier himself"));
        }
        return GatewayServer.Reply.held(feederHandOvers, courier, handOver);
    }

    /**
     * Transfers the bill on the courier's order whose shipper has the customer's phone; refused
     * when he holds no such order or the bill was transferred already.
     */
    private synchronized GatewayServer.Reply transferHeavyCargo(String courier, Map<?, ?> transfer) {
        Map<String, Object> order = OrderDesk.current().ordersOf(courier).stream()
                .filter(each -> each.get("shipper") != null && ((Map<?, ?>) each.get("shipper")).get("tel").equals(transfer.get("customerPhone")))
                .findFirst().orElse(null);
        boolean transferred = heavyCargoTransfers.values().stream().flatMap(List::stream)
                .anyMatch(held -> held.get("billNumber").equals(transfer.get("billNumber")));
        if (order == null || transferred) {
            return GatewayServer.Reply.failed(Map.of("message", "no order of " + courier + " from " + transfer.get("customerPhone") + ", or bill transferred already"));
        }
        Map<Object, Object> applied = new LinkedHashMap<>(transfer);
        applied.put("orderId", ((Map<?, ?>) order.get("identifier")).get("orderId"));
        return GatewayServer.Reply.held(heavyCargoTransfers, courier, applied);
    }
}
