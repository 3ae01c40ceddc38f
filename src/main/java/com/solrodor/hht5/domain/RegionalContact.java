package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class RegionalContact {

    /**
     * The column constants below double as the query's filter columns and the builder's read keys,
     * so renaming a column means changing it only here.
     */
    public static final String TABLE_REGIONAL_CONTRACT = "pd_phone_number";
    public static final String COL_CITY_CODE = "source_code";
    public static final String COL_CITY_NAME = "source_name";
    public static final String COL_CALL_CENTER_PHONE = "phone";
    public static final String COL_LOCAL_PHONE = "phone_long";
    public static final String COL_AGENT_PHONE = "phone_trust";
    public static final String COL_FAX = "phone_fax";

    /**
     * Takes two placeholders, first compared with the city code and then with the city name. A row
     * matches if either one equals its value, so the same text can be bound to both.
     */
    public static final SqlQuery QUERY_REGIONAL_CONTRACT = QueryStatement.select("*").from(TABLE_REGIONAL_CONTRACT)
            .where(SqlExpression.equal(COL_CITY_CODE, "?")).or(SqlExpression.equal(COL_CITY_NAME, "?")).toQuery();

    /**
     * Reads all six columns as strings, in the constructor's parameter order.
     */
    public static final ModelBuilder<RegionalContact> REGIONAL_CONTACT_MODEL_BUILDER = new ModelBuilder<RegionalContact>() {
        @Override
        public RegionalContact buildModel(Cursor cursor) {
            return new RegionalContact(
                    DatabaseActions.readCursorString(cursor, COL_CITY_CODE),
                    DatabaseActions.readCursorString(cursor, COL_CITY_NAME),
                    DatabaseActions.readCursorString(cursor, COL_CALL_CENTER_PHONE),
                    DatabaseActions.readCursorString(cursor, COL_LOCAL_PHONE),
                    DatabaseActions.readCursorString(cursor, COL_AGENT_PHONE),
                    DatabaseActions.readCursorString(cursor, COL_FAX));
        }
    };

    /**
     * Every field is an empty string, so getters on EMPTY return "" rather than null.
     */
    public static final RegionalContact EMPTY = new RegionalContact("", "", "", "", "", "");

    private String cityCode;
    private String cityName;
    private String callCenterPhone;
    private String localPhone;
    private String agentPhone;
    private String fax;

    public RegionalContact(String cityCode, String cityName, String callCenterPhone, String localPhone, String agentPhone, String fax) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.callCenterPhone = callCenterPhone;
        this.localPhone = localPhone;
        this.agentPhone = agentPhone;
        this.fax = fax;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCallCenterPhone() {
        return callCenterPhone;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public String getFax() {
        return fax;
    }
}
