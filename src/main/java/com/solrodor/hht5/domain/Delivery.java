/*
 * Extends Consignment with a source type, a last-update time and cash-on-delivery fields.
 * parseMany turns a semicolon- and comma-delimited server reply into Delivery objects.
 * SPECIAL_REQUIREMENT_PATCHER fills in month account and tip from rows of
 * QUERY_LOAD_SPECIAL_REQUIREMENT_BY_MONTH_ACCOUNT. toDeliveryResult maps a delivery into the
 * DeliveryResult contract. equals and hashCode cover bill number, last update time, failure reason
 * and the COD fields.
 */
package com.solrodor.hht5.domain;

import android.content.Context;
import android.database.Cursor;

import com.google.common.collect.Lists;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.model.ModelPatcher;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Delivery extends Consignment {
    public static final int SOURCE_TYPE_HAND_OVER = 0;
    public static final int SOURCE_TYPE_NO_ORDER = 1;
    public static final String COL_MONTH_ACCOUNT = "month_account";
    /**
     * A month-account column holding the text "null", compared case-insensitively, is read as no
     * month account.
     */
    public static final String NULL = "null";
    /**
     * A whole reply equal to this marker is treated like an empty reply and yields an empty list.
     */
    public static final String REQUEST_DELIVERY_FAIL = "requestdelivery:FAIL";

    private int sourceType = SOURCE_TYPE_HAND_OVER;

    private DateTime lastUpdateTimestamp;

    private int codType;
    private float codMoney;
    private String codPayType;

    /**
     * These are column positions within one comma-separated row.
     */
    public static final int FIELD_INDEX_BILL_NUMBER = 0;
    public static final int FIELD_INDEX_CREATED_DATE = 1;
    public static final int FIELD_INDEX_MONTH_ACCOUNT = 2;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public DateTime getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(DateTime lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public String getFormattedBillNumber() {
        return BillNumberHelper.formatBillNumber(getBillNumber());
    }

    /**
     * For example, "B1,<timestamp>,null;B2,<timestamp>,M7" yields two deliveries, the first with a
     * null month account. Rows that have fewer than three comma-separated columns make parseOne
     * throw ArrayIndexOutOfBoundsException. A trailing ";" is harmless, because split drops
     * trailing empty strings.
     */
    public static List<Delivery> parseMany(String data, final String by) {
        if (StringUtil.isBlank(data) || REQUEST_DELIVERY_FAIL.equals(data)) {
            return Lists.newArrayList();
        }
        List<Delivery> result = Lists.newArrayList();
        String[] rows = data.split(";");
        for (String row : rows) {
            Delivery delivery = parseOne(row, by);
            result.add(delivery);
        }
        return result;
    }

    /**
     * The "by" argument becomes the login account id. The last update time starts equal to the
     * creation time, and the payment method is cleared to null.
     */
    private static Delivery parseOne(String row, String by) {
        String[] columns = row.split(",");
        Delivery delivery = new Delivery();
        delivery.setBillNumber(columns[FIELD_INDEX_BILL_NUMBER]);
        delivery.setLoginAccountId(by);
        delivery.setCreatedTimestamp(parseDate(columns[FIELD_INDEX_CREATED_DATE]));
        delivery.setLastUpdateTimestamp(delivery.getCreatedTimestamp());
        delivery.setMonthAccount(parseMonthAccount(columns[FIELD_INDEX_MONTH_ACCOUNT]));
        delivery.setPaymentMethod(null);
        return delivery;
    }

    private static String parseMonthAccount(String value) {
        if (NULL.equalsIgnoreCase(value)) {
            return null;
        }
        return value;
    }

    /**
     * A timestamp that does not match TIMESTAMP_FORMATTER falls back to the current clock time, so
     * one bad date does not abort parsing of the reply.
     */
    private static DateTime parseDate(String format) {
        DateTime result;
        try {
            result = DateTime.parse(format, TIMESTAMP_FORMATTER);
        } catch (IllegalArgumentException e) {
            result = Clock.now();
        }

        return result;
    }

    public static final String TABLE_SPECIAL_REQUIREMENTS = "pd_month_account";
    public static final String COL_SPECIAL_REQUIREMENT = "tip";
    /**
     * The pattern uses 24-hour time with seconds. Server timestamps must match it exactly, or
     * parseDate substitutes the current time.
     */
    public static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The "?" is bound to a month account. limit(1) keeps only the first matching row.
     */
    public static final SqlQuery QUERY_LOAD_SPECIAL_REQUIREMENT_BY_MONTH_ACCOUNT = QueryStatement
        .select(COL_MONTH_ACCOUNT, COL_SPECIAL_REQUIREMENT)
        .from(TABLE_SPECIAL_REQUIREMENTS)
        .where(SqlExpression.equal(COL_MONTH_ACCOUNT, "?"))
        .limit(1)
        .toQuery();

    /**
     * Writes back the month account read from the row as well as the tip. That value equals the
     * key the query was filtered on.
     */
    public static final ModelPatcher<Delivery> SPECIAL_REQUIREMENT_PATCHER = new ModelPatcher<Delivery>() {
        @Override
        public void patchObject(Cursor cursor, Delivery modelObject) {
            modelObject.setMonthAccount(DatabaseActions.readCursorString(cursor, COL_MONTH_ACCOUNT));
            modelObject.setSpecialRequirement(DatabaseActions.readCursorString(cursor, COL_SPECIAL_REQUIREMENT));
        }
    };

    /**
     * A delivery counts as detained exactly when its status is FAILED.
     */
    public boolean isDetentionShipment() {
        return this.getStatus() == ConsignmentStatus.FAILED;
    }

    /**
     * The delivery time is taken from the created timestamp. SUCCESSFUL gives FLAG_NORMAL with an
     * empty reason code. Every other status gives FLAG_ABNORMAL with the failure reason code as
     * text, for example code 3 gives "3". The result is marked as not uploaded.
     */
    public static DeliveryResult toDeliveryResult(Context context, Delivery source, int waybillInputType) {
        DeliveryResult result = new DeliveryResult();
        result.setDeliveryTime(source.getCreatedTimestamp().toDate());
        result.setZoneCode(Configuration.getLoginSessionOriginCode());
        result.setDeviceNumber(DeviceUtil.getDeviceId(context));
        result.setJmstr("HHT5");

        Waybill waybill = new Waybill();
        waybill.setWaybillNumber(source.getBillNumber());
        waybill.setInputType(String.valueOf(waybillInputType));
        result.setWaybill(waybill);

        TaskResult taskResult = new TaskResult();
        taskResult.setFlag(source.getStatus() == ConsignmentStatus.SUCCESSFUL ? TaskResult.FLAG_NORMAL : TaskResult.FLAG_ABNORMAL);
        taskResult.setReasonCode(source.getStatus() == ConsignmentStatus.SUCCESSFUL ? "" : String.valueOf(source.getFailureReasonCode()));
        result.setResult(taskResult);
        result.setUploaded(false);

        result.setCodMoney(source.getCodMoney());
        result.setCodPayType(source.getCodPayType());

        return result;
    }

    public void setCodType(int codType) {
        this.codType = codType;
    }

    public int getCodType() {
        return codType;
    }

    /**
     * True only when codType equals Constants.COD_TYPE.
     */
    public boolean isCodType() {
        return codType == Constants.COD_TYPE;
    }

    public float getCodMoney() {
        return codMoney;
    }

    public void setCodMoney(float codMoney) {
        this.codMoney = codMoney;
    }

    public String getCodPayType() {
        return codPayType;
    }

    public void setCodPayType(String codPayType) {
        this.codPayType = codPayType;
    }

    /**
     * Requires the exact Delivery class, so subclass instances are never equal to it. Source type,
     * creation time, month account and status are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || Delivery.class != o.getClass())
            return false;

        Delivery delivery = (Delivery) o;

        if (Float.compare(delivery.codMoney, codMoney) != 0)
            return false;
        if (this.codType != delivery.codType)
            return false;
        if (failureReasonCode != delivery.failureReasonCode)
            return false;
        if (billNumber != null ? !billNumber.equals(delivery.billNumber) : delivery.billNumber != null) {
            return false;
        }
        if (codPayType != null ? !codPayType.equals(delivery.codPayType) : delivery.codPayType != null) {
            return false;
        }
        if (lastUpdateTimestamp != null ? !lastUpdateTimestamp.equals(delivery.lastUpdateTimestamp) : delivery.lastUpdateTimestamp != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals. A codMoney of +0.0f contributes 0. A value of -0.0f hashes
     * through its raw bits, which stays consistent because Float.compare treats the two zeros as
     * different in equals.
     */
    @Override
    public int hashCode() {
        int result = billNumber != null ? billNumber.hashCode() : 0;
        result = 31 * result + (lastUpdateTimestamp != null ? lastUpdateTimestamp.hashCode() : 0);
        result = 31 * result + failureReasonCode;
        result = 31 * result + codType;
        result = 31 * result + (codMoney != +0.0f ? Float.floatToIntBits(codMoney) : 0);
        result = 31 * result + (codPayType != null ? codPayType.hashCode() : 0);
        return result;
    }
}
