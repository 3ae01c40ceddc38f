/*
 * Fills the runtime database with made-up shipments and deliveries for one login account, either
 * for today only or for each of the last 60 days. generate picks the mode from withHistory and
 * passes whole lists to RuntimeDatabaseHelper; the per-day builders create 40 deliveries and 33
 * shipments, stamped two minutes apart going backwards from the day's base time. A time-seeded
 * Random drives each record's status and order type, so the output differs between runs.
 */
package com.solrodor.hht5.util;

import android.content.Context;

import com.google.common.collect.Lists;
import com.solrodor.hht5.contracts.order.Contact;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Consignment;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.Shipment;

import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;

public class RandomTestData {

    private Random random;

    public final String ADDRESS = "示例市示例区示例路1号示例大厦1楼";
    public final String CONTACT_SHIPPER = "李先生";
    public final String SHIPMENT_REMARK = "包装过程中要轻拿轻放";
    public final String SHIPPER_TEL = "13800000000";

    /**
     * Written onto every generated record, tying all the test data to this account.
     */
    private String loginAccountId;

    private boolean withHistory;

    public RandomTestData(String loginAccountId, boolean withHistory){
        this.loginAccountId = loginAccountId;
        this.withHistory = withHistory;
        // Seeded with the current time, so two instances made in the same millisecond produce the
        // same sequence.
        this.random = new Random(System.currentTimeMillis());
    }

    public void generate(Context context){
        RuntimeDatabaseHelper runtimeDatabaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
        // With history this inserts 60 × 33 = 1980 shipments and 60 × 40 = 2400 deliveries;
        // without it, 33 and 40.
        if(withHistory){
            runtimeDatabaseHelper.insertShipments(prepareShipmentsWithHistory());
            runtimeDatabaseHelper.insertDeliveries(prepareDeliveriesWithHistory());
        }else {
            runtimeDatabaseHelper.insertShipments(prepareShipmentsForToday());
            runtimeDatabaseHelper.insertDeliveries(prepareDeliveriesForToday());
        }
    }

    private List<Delivery> prepareDeliveriesWithHistory() {
        List<Delivery> result = Lists.newArrayList();
        DateTime now = new DateTime();
        final int DAYS_OFFSET = 60;
        // Day 0 is today and minusDays keeps the time of day, so base times run from now back to
        // the same clock time 59 days ago.
        for(int days = 0; days < DAYS_OFFSET; ++days){
            DateTime now1 = now.minusDays(days);
            result.addAll(deliveriesForDay(now1));
        }

        return result;
    }

    private List<Shipment> prepareShipmentsWithHistory() {
        List<Shipment> result = Lists.newArrayList();
        DateTime now = new DateTime();
        final int DAYS_OFFSET = 60;
        for(int days = 0; days < DAYS_OFFSET; ++days){
            DateTime now1 = now.minusDays(days);
            result.addAll(shipmentsForDay(now1));
        }

        return result;
    }


    private List<Delivery> prepareDeliveriesForToday() {
        List<Delivery> result = Lists.newArrayList();
        DateTime now = new DateTime();
        result.addAll(deliveriesForDay(now));

        return result;
    }

    private List<Shipment> prepareShipmentsForToday() {
        List<Shipment> result = Lists.newArrayList();
        DateTime now = new DateTime();
        result.addAll(shipmentsForDay(now));

        return result;
    }

    private List<Delivery> deliveriesForDay(DateTime now) {
        List<Delivery> result = Lists.newArrayList();
        final int DELIVERIES_OFFSET = 40;
        // With i from 0 to 39 at two minutes per step, one day's deliveries reach back 78 minutes
        // from the base time; shipments, with 33, stop at 64.
        for(int i = 0; i < DELIVERIES_OFFSET; ++i){
            result.add(newDelivery(now, i));
        }

        return result;
    }

    private List<Shipment> shipmentsForDay(DateTime now) {
        List<Shipment> result = Lists.newArrayList();
        final int SHIPMENT_OFFSET = 33;
        for(int i = 0; i < SHIPMENT_OFFSET; ++i){
            result.add(newShipment(now, i));
        }

        return result;
    }

    private Delivery newDelivery(DateTime now, int i) {
        Delivery delivery = new Delivery();
        DateTime createdAt = createdAt(now, i);
        // In Joda's pattern SS prints the fraction of second, so the number is "75" followed by
        // month, day, hour, minute and the first two digits of the millisecond.
        delivery.setBillNumber("75" + createdAt.toString("MMddHHmmSS"));
        delivery.setLoginAccountId(loginAccountId);
        delivery.setCreatedTimestamp(createdAt);
        delivery.setLastUpdateTimestamp(createdAt);
        delivery.setMonthAccount("7555913792");
        setStatus(delivery, createdAt);

        return delivery;
    }

    // Past consignments can't be pending and future ones can't be expired.
    private void setStatus(Consignment consignment, DateTime createdAt) {
        ConsignmentStatus consignmentStatus = randomStatus();
        // A record stamped before Clock.today() that draws PENDING is stored as EXPIRED; any other
        // draw that hits neither rule keeps its random status.
        if(createdAt.isBefore(Clock.today()) && consignmentStatus == ConsignmentStatus.PENDING){
            consignment.setStatus(ConsignmentStatus.EXPIRED);
        }else if(createdAt.isAfter(Clock.today()) && consignmentStatus == ConsignmentStatus.EXPIRED){
            consignment.setStatus(ConsignmentStatus.PENDING);
        }else {
            consignment.setStatus(consignmentStatus);
        }
    }

    private Shipment newShipment(DateTime now, int i) {
        Contact shipper = new Contact();
        shipper.setName(CONTACT_SHIPPER);
        shipper.setTel(SHIPPER_TEL);
        shipper.setAddress(ADDRESS);

        Shipment shipment = new Shipment();
        shipment.setOrderNumber(orderId(now, i));
        shipment.setLoginAccountId(loginAccountId);
        DateTime createdAt = createdAt(now, i);
        shipment.setCreatedTimestamp(createdAt);
        shipment.setShipper(shipper);
        shipment.setRemark(SHIPMENT_REMARK);
        shipment.setOrderType(randomOrderType());
        setStatus(shipment, createdAt);
        return shipment;
    }

    // Never picks the first order type.
    private OrderType randomOrderType() {
        // nextInt(n - 1) + 1 yields an index from 1 to n - 1, e.g. 1..4 for five constants; the
        // enum needs at least two constants, since nextInt(0) throws.
        return OrderType.values()[random.nextInt(OrderType.values().length - 1) + 1];
    }

    private ConsignmentStatus randomStatus() {
        // Uniform over all statuses, so PENDING and EXPIRED can be drawn and are then adjusted by
        // setStatus.
        return ConsignmentStatus.values()[random.nextInt(ConsignmentStatus.values().length)];
    }

    private String orderId(DateTime now, int i) {
        // Uses the day's base time, not the record's, so one day's order numbers share the time
        // prefix and differ by a 0–8 random pair and the three-digit index; i = 7 with a draw of 4
        // ends in "04007".
        return String.format("%s%02d%03d", now.toString("MMddHHmmSS"), random.nextInt(9), i);
    }

    private DateTime createdAt(DateTime now, int i) {
        // Higher i means an older record: i = 3 gives now minus 6 minutes.
        return now.minusMinutes(i * 2);
    }


}
