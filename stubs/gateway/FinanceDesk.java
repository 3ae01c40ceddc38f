/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the finance and
 * the growth endpoints. From finance.json (beside the gateway's seed) it holds each courier's
 * earlier takings, the monthly customers' receivables, the couriers' cards and their growth scores.
 * What a courier has to hand in is reckoned from those takings and from what he uploaded (the COD
 * of his delivery results on DeliveryDesk, the fees of his pickup results on PickupDesk), less the
 * hand-ins he confirmed, so a hand-in changes what is due next.
 */
package gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public class FinanceDesk {
    /** The date picker sends 2014-5-7, the app's Clock 2014-05-07. */
    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("y-M-d");
    private static final String FREIGHT = "freight";
    private static final String COD = "cod";
    /** Answers of uploadRealGathering: indexes into the app's upload_real_gathering_result. */
    private static final int UPLOAD_FAILED = 0;
    private static final int UPLOADED = 1;
    private static final int ALREADY_UPLOADED = 2;
    private static final int NORMAL_PICKUP = 5;

    private static final Gson GSON = new Gson();
    private static FinanceDesk current;

    /** Cash a courier took before this run: freight fees or COD, so many days ago. */
    static final class Taking {
        String courier;
        String kind;
        int daysAgo;
        double amount;
    }

    static final class Customer {
        String customerNumber;
        String customerName;
        String zoneCode;
        List<Period> periods;
    }

    static final class Period {
        String period;
        double balance;
    }

    /** A courier's card: its balance before the entries, then consume, offset and top-up entries. */
    static final class Card {
        String courier;
        double openingBalance;
        List<CardEntry> entries;
    }

    static final class CardEntry {
        String kind;
        int daysAgo;
        double amount;
    }

    /** Growth: experience comes from the score entries, each rank takes experiencePerRank. */
    static final class Growth {
        String courier;
        int experiencePerRank;
        List<ScoreEntry> scores;
        List<Map<String, Object>> qualityScores;
        List<Map<String, Object>> medals;
    }

    /** Positive points are a reward, negative ones a punishment. */
    static final class ScoreEntry {
        String kind;
        int points;
    }

    /**
     * What a confirmed hand-in of a day took: freight, COD and COD paid ahead, and of the freight
     * and the COD what the day itself had taken.
     */
    static final class HandIn {
        LocalDate day;
        double freight;
        double cod;
        double fore;
        double dayFreight;
        double dayCod;
    }

    private List<Taking> takings;
    private List<Customer> customers;
    private List<Card> cards;
    private List<Growth> growth;
    private final transient Map<String, List<HandIn>> handIns = new LinkedHashMap<>();
    /** The unhanded amounts a courier declared, per day. */
    private final transient Map<String, Map<LocalDate, Map<?, ?>>> declarations = new LinkedHashMap<>();
    private final transient List<Map<?, ?>> receivablePayments = new ArrayList<>();

    /** Loads finance.json from beside the gateway's seed and registers the finance paths. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers) throws IOException {
        current = GatewayStore.read(gatewayData.resolveSibling("finance.json"), FinanceDesk.class);
        FinanceDesk desk = current;
        handlers.put("/gwproxy/finance/realGathering", call -> desk.onDay(call, day -> desk.realGathering(call.accountId, day)));
        handlers.put("/gwproxy/finance/realGathering/gatheringConfirm", call -> desk.onDay(call, day -> desk.confirm(call.accountId, day)));
        handlers.put("/gwproxy/finance/alreadyGathering", call -> desk.onDay(call, day -> desk.handedOn(call.accountId, day)));
        handlers.put("/gwproxy/finance/queryOughtFore", call -> desk.onDay(call, day -> desk.oughtFore(call.accountId, day)));
        handlers.put("/gwproxy/finance/uploadRealGathering", call -> desk.declare(call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/finance/month/queryReceivableBalance", call -> desk.balances(call.bodyAs(String.class)));
        handlers.put("/gwproxy/finance/month/queryReceivableBalanceDetail", call -> desk.periods(call.bodyAs(String.class)));
        handlers.put("/gwproxy/finance/month/uploadReceivableInfo", call -> desk.pay(call.bodyAs(Map[].class)));
        handlers.put("/gwproxy/finance/consumption", call -> desk.consumption(call.accountId));
        handlers.put("/gwproxy/grownup/download", call -> desk.grownup(call.accountId));
    }

    /** The desk of the gateway that runs in this process. */
    public static FinanceDesk current() {
        return current;
    }

    /** The receivable payments that couriers uploaded, in order. */
    public synchronized List<Map<?, ?>> receivablePayments() {
        return new ArrayList<>(receivablePayments);
    }

    private interface DayAnswer {
        Object answer(LocalDate day);
    }

    /** Answers, as JSON, for the day that the raw body names; a body that is no day is refused. */
    private synchronized GatewayServer.Reply onDay(GatewayServer.Call call, DayAnswer answer) {
        try {
            return GatewayServer.Reply.ok(GSON.toJson(answer.answer(LocalDate.parse(call.body.trim(), DAY_FORMAT))));
        } catch (DateTimeParseException e) {
            return GatewayServer.Reply.failed(Map.of("message", "not a day: " + call.body));
        }
    }

    /** Cash of the kind that the courier took on the days that pass the test. */
    private double taken(String courier, String kind, Predicate<LocalDate> days) {
        LocalDate today = LocalDate.now();
        double sum = takings.stream()
                .filter(taking -> taking.courier.equals(courier) && taking.kind.equals(kind))
                .filter(taking -> days.test(today.minusDays(taking.daysAgo)))
                .mapToDouble(taking -> taking.amount).sum();
        if (COD.equals(kind) && DeliveryDesk.current() != null) {
            for (Map<?, ?> result : DeliveryDesk.current().deliveryResultsOf(courier)) {
                if (days.test(dayOf(result.get("deliveryTime")))) {
                    sum += number(result.get("codMoney"));
                }
            }
        }
        if (FREIGHT.equals(kind) && PickupDesk.current() != null) {
            for (Map<?, ?> result : PickupDesk.current().shipmentResultsOf(courier)) {
                if (isNormal(result) && days.test(dayOf(result.get("collectionTime")))) {
                    sum += number(result.get("totalPrice"));
                }
            }
        }
        return sum;
    }

    private Map<?, ?> declared(String courier, LocalDate day) {
        return declarations.getOrDefault(courier, Map.of()).getOrDefault(day, Map.of());
    }

    private double handed(String courier, Predicate<HandIn> which, ToDoubleFunction<HandIn> part) {
        return handIns.getOrDefault(courier, List.of()).stream().filter(which).mapToDouble(part).sum();
    }

    /**
     * RealGathering of the day: what was taken that day less what its hand-ins settled of it, what
     * is owed from before (taken earlier, less what the hand-ins up to that day settled of earlier
     * days), the declared delays and COD paid ahead, and the COD paid ahead that hand-ins up to
     * that day already took.
     */
    private Map<String, Object> realGathering(String courier, LocalDate day) {
        Map<?, ?> declared = declared(courier, day);
        double dayFreight = handed(courier, handIn -> handIn.day.equals(day), handIn -> handIn.dayFreight);
        double dayCod = handed(courier, handIn -> handIn.day.equals(day), handIn -> handIn.dayCod);
        Map<String, Object> gathering = new LinkedHashMap<>();
        gathering.put("scatterGatheringAmt", taken(courier, FREIGHT, day::equals) - dayFreight);
        gathering.put("codGatheringAmt", taken(courier, COD, day::equals) - dayCod);
        gathering.put("scatterOweAmt", taken(courier, FREIGHT, day::isAfter) - handed(courier, handIn -> !handIn.day.isAfter(day), handIn -> handIn.freight) + dayFreight);
        gathering.put("codOweAmt", taken(courier, COD, day::isAfter) - handed(courier, handIn -> !handIn.day.isAfter(day), handIn -> handIn.cod) + dayCod);
        gathering.put("scatterDelayAmt", number(declared.get("scatterDelayAmt")));
        gathering.put("codDelayAmt", number(declared.get("codDelayAmt")));
        gathering.put("foreCodAmt", number(declared.get("codForeAmt")));
        gathering.put("alreadyForeCodAmt", handed(courier, handIn -> !handIn.day.isAfter(day), handIn -> handIn.fore));
        return gathering;
    }

    /** Hands in what is due on the day, its delays kept back from its own takings; "1" when done. */
    private String confirm(String courier, LocalDate day) {
        Map<String, Object> due = realGathering(courier, day);
        HandIn handIn = new HandIn();
        handIn.day = day;
        handIn.freight = number(due.get("scatterGatheringAmt")) + number(due.get("scatterOweAmt")) - number(due.get("scatterDelayAmt"));
        handIn.cod = number(due.get("codGatheringAmt")) + number(due.get("codOweAmt")) - number(due.get("codDelayAmt"));
        handIn.fore = number(due.get("foreCodAmt")) - number(due.get("alreadyForeCodAmt"));
        handIn.dayFreight = Math.max(0, number(due.get("scatterGatheringAmt")) - number(due.get("scatterDelayAmt")));
        handIn.dayCod = Math.max(0, number(due.get("codGatheringAmt")) - number(due.get("codDelayAmt")));
        handIns.computeIfAbsent(courier, each -> new ArrayList<>()).add(handIn);
        return "1";
    }

    private String handedOn(String courier, LocalDate day) {
        return money(handed(courier, handIn -> handIn.day.equals(day), handIn -> handIn.freight + handIn.cod + handIn.fore));
    }

    /** The COD of the day and from before that is neither handed in nor declared late. */
    private String oughtFore(String courier, LocalDate day) {
        Map<String, Object> due = realGathering(courier, day);
        return money(number(due.get("codGatheringAmt")) + number(due.get("codOweAmt")) - number(due.get("codDelayAmt")));
    }

    /** Keeps the unhanded amounts of the upload's day: once a day, and none below zero. */
    private synchronized GatewayServer.Reply declare(String courier, Map<?, ?> upload) {
        String[] amounts = {"scatterDelayAmt", "codDelayAmt", "codForeAmt"};
        for (String amount : amounts) {
            if (number(upload.get(amount)) < 0) {
                return GatewayServer.Reply.ok(UPLOAD_FAILED);
            }
        }
        Map<LocalDate, Map<?, ?>> days = declarations.computeIfAbsent(courier, each -> new LinkedHashMap<>());
        return GatewayServer.Reply.ok(days.putIfAbsent(dayOf(upload.get("currentDate")), upload) == null ? UPLOADED : ALREADY_UPLOADED);
    }

    /** ReceivableBalance of each customer of the zone who still owes. */
    private synchronized GatewayServer.Reply balances(String zoneCode) {
        List<Map<String, Object>> balances = new ArrayList<>();
        for (Customer customer : customers) {
            double balance = customer.periods.stream().mapToDouble(period -> period.balance).sum();
            if (customer.zoneCode.equals(zoneCode) && balance > 0) {
                Map<String, Object> each = new LinkedHashMap<>();
                each.put("customerNumber", customer.customerNumber);
                each.put("balance", balance);
                balances.add(each);
            }
        }
        return GatewayServer.Reply.ok(balances);
    }

    /** ReceivableBalanceDetail of each period of the customer that still owes. */
    private synchronized GatewayServer.Reply periods(String customerNumber) {
        List<Map<String, Object>> details = new ArrayList<>();
        for (Customer customer : customers) {
            for (Period period : customer.customerNumber.equals(customerNumber) ? customer.periods : List.<Period>of()) {
                if (period.balance > 0) {
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("customerNumber", customer.customerNumber);
                    detail.put("customerName", customer.customerName);
                    detail.put("balance", period.balance);
                    detail.put("period", period.period);
                    details.add(detail);
                }
            }
        }
        return GatewayServer.Reply.ok(details);
    }

    /** Takes each payment off its period's balance; refused whole when one names no such period. */
    private synchronized GatewayServer.Reply pay(Map<?, ?>[] payments) {
        List<Period> paid = new ArrayList<>();
        for (Map<?, ?> payment : payments) {
            Period period = customers.stream()
                    .filter(customer -> customer.customerNumber.equals(payment.get("customerNumber")))
                    .flatMap(customer -> customer.periods.stream())
                    .filter(each -> each.period.equals(payment.get("period")))
                    .findFirst().orElse(null);
            if (period == null) {
                return GatewayServer.Reply.failed(Map.of("message", "no such period: " + payment.get("period")));
            }
            paid.add(period);
        }
        for (int i = 0; i < payments.length; i++) {
            paid.get(i).balance = Math.max(0, paid.get(i).balance - number(payments[i].get("payAmount")));
            receivablePayments.add(payments[i]);
        }
        return GatewayServer.Reply.ok(payments.length);
    }

    /** ConsumptionRecord of the courier's card for today. */
    private synchronized GatewayServer.Reply consumption(String courier) {
        Card card = cards.stream().filter(each -> each.courier.equals(courier)).findFirst().orElse(null);
        if (card == null) {
            return GatewayServer.Reply.failed(Map.of("message", "no card for " + courier));
        }
        double yesterdayBalance = card.openingBalance;
        double todayConsume = 0;
        double offsetConsume = 0;
        double todayTopUp = 0;
        for (CardEntry entry : card.entries) {
            double change = "consume".equals(entry.kind) ? -entry.amount : entry.amount;
            if (entry.daysAgo > 0) {
                yesterdayBalance += change;
            } else if ("consume".equals(entry.kind)) {
                todayConsume += entry.amount;
            } else if ("offset".equals(entry.kind)) {
                offsetConsume += entry.amount;
            } else {
                todayTopUp += entry.amount;
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("yesterdayBalance", yesterdayBalance);
        record.put("todayBalance", yesterdayBalance - todayConsume + offsetConsume + todayTopUp);
        record.put("todayConsume", todayConsume);
        record.put("offsetConsume", offsetConsume);
        record.put("queryDate", LocalDate.now().toString());
        return GatewayServer.Reply.ok(record);
    }

    /** Grownup of the courier: rank and experience from the sum of his score points. */
    private synchronized GatewayServer.Reply grownup(String courier) {
        Growth held = growth.stream().filter(each -> each.courier.equals(courier)).findFirst().orElse(null);
        if (held == null) {
            return GatewayServer.Reply.failed(Map.of("message", "no growth for " + courier));
        }
        int total = Math.max(0, held.scores.stream().mapToInt(score -> score.points).sum());
        Map<String, Object> grownup = new LinkedHashMap<>();
        grownup.put("experience", total % held.experiencePerRank);
        grownup.put("maxExperience", held.experiencePerRank);
        grownup.put("rank", total / held.experiencePerRank);
        grownup.put("businessScore", scoreRecord(held, "business"));
        grownup.put("administrativeScore", scoreRecord(held, "administrative"));
        grownup.put("qualityScores", held.qualityScores);
        grownup.put("medals", held.medals);
        return GatewayServer.Reply.ok(grownup);
    }

    private static Map<String, Integer> scoreRecord(Growth held, String kind) {
        List<Integer> points = held.scores.stream().filter(score -> score.kind.equals(kind))
                .map(score -> score.points).collect(Collectors.toList());
        return Map.of("rewardScore", points.stream().filter(each -> each > 0).mapToInt(each -> each).sum(),
                "punishmentScore", -points.stream().filter(each -> each < 0).mapToInt(each -> each).sum());
    }

    /** A pickup result of flag 5; a failed pickup (6) takes no fee. */
    private static boolean isNormal(Map<?, ?> result) {
        Object flag = result.get("result") instanceof Map ? ((Map<?, ?>) result.get("result")).get("flag") : null;
        return flag != null && number(flag) == NORMAL_PICKUP;
    }

    /** The day of a date as the app's JsonConverter writes it (yyyy-MM-dd HH:mm:ss). */
    private static LocalDate dayOf(Object date) {
        return LocalDate.parse(String.valueOf(date).substring(0, 10));
    }

    private static double number(Object value) {
        return value == null ? 0 : Double.parseDouble(value.toString());
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
