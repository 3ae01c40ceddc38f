/*
 * Represents a questionnaire prompt with a link, tip text and a date range for an area.
 * QUERY_QUESTIONNAIRE_BY_ORIGIN_CODE selects the matching rows and QUESTIONNAIRE_MODEL_BUILDER
 * maps each row to an immutable instance. EMPTY serves as a blank instance.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class Questionnaire {
    public static final String TABLE_QUESTIONNAIRE = "pd_questionnaire";
    public static final String COL_WEBSITE_ADDRESS = "WEBSITE_ADDRESS";
    public static final String COL_TIPS = "TIPS";
    public static final String COL_START_DATE = "START_DATE";
    public static final String COL_END_DATE = "END_DATE";
    public static final String COL_AREA_CODE = "AREA_CODE";
    public static final String COL_FLAG = "FLAG";
    public static final String COLUMN_ID = "ID";

    private final String websiteAddress;
    private final String tips;
    private final String startDate;
    private final String endDate;

    public Questionnaire(final String websiteAddress, final String tips, final String startDate, final String endDate) {
        this.websiteAddress = websiteAddress;
        this.tips = tips;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getWebsiteAddress() {
        return websiteAddress;
    }

    public String getTips() {
        return tips;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Binds the area code, then the same date twice, to check start <= date <= end. It keeps only
     * rows whose flag is 0 and lists the highest ID first, so the first row is the newest entry.
     */
    public static final SqlQuery QUERY_QUESTIONNAIRE_BY_ORIGIN_CODE = QueryStatement.select("*")
            .from(TABLE_QUESTIONNAIRE)
            .where(SqlExpression.equal(COL_AREA_CODE, "?"))
            .and(SqlExpression.expression(COL_START_DATE, "<=", "?"))
            .and(SqlExpression.expression(COL_END_DATE, ">=", "?"))
            .and(SqlExpression.equal(COL_FLAG, 0))
            .orderBy(COLUMN_ID, "DESC")
            .toQuery();

    /**
     * Reads only the address, tips and both dates; area code, flag and ID are not kept.
     */
    public static final ModelBuilder<Questionnaire> QUESTIONNAIRE_MODEL_BUILDER = new ModelBuilder<Questionnaire>() {

        @Override
        public Questionnaire buildModel(Cursor cursor) {
            return new Questionnaire(
                    DatabaseActions.readCursorString(cursor, COL_WEBSITE_ADDRESS),
                    DatabaseActions.readCursorString(cursor, COL_TIPS),
                    DatabaseActions.readCursorString(cursor, COL_START_DATE),
                    DatabaseActions.readCursorString(cursor, COL_END_DATE));
        }
    };

    /**
     * All four fields are empty strings, so callers can read them without null checks.
     */
    public final static Questionnaire EMPTY = new Questionnaire("", "", "", "");

}
