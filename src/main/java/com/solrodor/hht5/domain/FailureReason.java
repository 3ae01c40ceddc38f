/*
 * Describes a failure reason row from the reasoncode table and supplies what is needed to load it:
 * the column names, a ModelBuilder that turns a Cursor row into a FailureReason, and three
 * prepared SqlQuery objects. The delivery and shipment queries each also pull rows typed
 * DELIVERY_AND_SHIPMENT, so a shared reason appears in both lists, while the tracking query
 * matches its own type only. Each query orders by code ascending, and the nested comparator gives
 * the same order for reasons already in memory.
 */
package com.solrodor.hht5.domain;

import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorEnum;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorInt;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;

import java.io.Serializable;
import java.util.Comparator;

public class FailureReason implements Serializable {

    public enum ReasonType {
        DELIVERY,           // 派块
        SHIPMENT,           // 收块
        DELIVERY_AND_SHIPMENT, // 派收块
        TRACKING_PACKAGE,    // 货物追踪
        /**
         * No query here selects SUCCEEDED rows.
         */
        SUCCEEDED,
    }

    private int code;

    private String description;

    private ReasonType reasonType;

    public ReasonType getReasonType() {
        return reasonType;
    }

    public void setReasonType(ReasonType reasonType) {
        this.reasonType = reasonType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static final String TABLE_LEGACY_FAILURE_REASONS = "reasoncode";

    public static final String COL_CODE = "code";

    public static final String COL_DESCRIPTION = "content";

    public static final String COL_REASON_TYPE = "reasontype";

    public static final ModelBuilder<FailureReason> FAILURE_REASON_BUILDER = new ModelBuilder<FailureReason>() {
        @Override
        public FailureReason buildModel(Cursor cursor) {
            FailureReason reason = new FailureReason();
            reason.setCode(readCursorInt(cursor, COL_CODE));
            reason.setDescription(readCursorString(cursor, COL_DESCRIPTION));
            // The reasontype column is read back as a ReasonType constant through readCursorEnum.
            reason.setReasonType(readCursorEnum(cursor, ReasonType.class, COL_REASON_TYPE));
            return reason;
        }
    };

    /**
     * Selects reasons of type DELIVERY or DELIVERY_AND_SHIPMENT; or() joins the second condition
     * to the where() clause, and rows come back ordered by code, lowest first.
     */
    public static final SqlQuery QUERY_LOAD_ALL_DELIVERY_FAILURE_REASONS = QueryStatement
            .select(COL_CODE, COL_DESCRIPTION, COL_REASON_TYPE)
            .from(TABLE_LEGACY_FAILURE_REASONS)
            .where(equal(COL_REASON_TYPE, ReasonType.DELIVERY))
            .or(equal(COL_REASON_TYPE, ReasonType.DELIVERY_AND_SHIPMENT))
            .orderBy(COL_CODE, "ASC")
            .toQuery();

    /**
     * Same shape as the delivery query, with SHIPMENT in place of DELIVERY, so shared
     * DELIVERY_AND_SHIPMENT rows land in both result sets.
     */
    public static final SqlQuery QUERY_LOAD_ALL_SHIPMENT_FAILURE_REASONS = QueryStatement
            .select(COL_CODE, COL_DESCRIPTION, COL_REASON_TYPE)
            .from(TABLE_LEGACY_FAILURE_REASONS)
            .where(equal(COL_REASON_TYPE, ReasonType.SHIPMENT))
            .or(equal(COL_REASON_TYPE, ReasonType.DELIVERY_AND_SHIPMENT))
            .orderBy(COL_CODE, "ASC")
            .toQuery();

    public static final SqlQuery QUERY_LOAD_ALL_TRACKING_PACKAGE_FAILURE_REASONS = QueryStatement
            .select(COL_CODE, COL_DESCRIPTION, COL_REASON_TYPE)
            .from(TABLE_LEGACY_FAILURE_REASONS)
            .where(equal(COL_REASON_TYPE, ReasonType.TRACKING_PACKAGE))
            .orderBy(COL_CODE, "ASC")
            .toQuery();

    public static class FailureReasonCodeComparator implements Comparator<FailureReason> {

        private static FailureReasonCodeComparator instance;

        private FailureReasonCodeComparator() {}

        /**
         * Creates one shared comparator on the first call and returns that same instance on every
         * later call.
         */
        public static FailureReasonCodeComparator compareByCode() {
            if (instance == null) {
                instance = new FailureReasonCodeComparator();
            }
            return instance;
        }

        @Override
        public int compare(FailureReason lhs, FailureReason rhs) {
            // Orders by ascending code through subtraction: codes 3 and 7 give -4, so 3 sorts
            // first, and equal codes give 0.
            return lhs.getCode() - rhs.getCode();
        }
    }
}
