/*
 * Describes the zones of a shipping route, whether it is international and whether freight collect
 * is allowed. QUERY_ROUTE_INFO_BY_ROUTE_INPUT looks up a destination in pd_abroad_area_code and
 * left-joins pd_hht_hide for its freight-collect flag. ROUTE_INFO_BUILDER turns each result row
 * into a RouteInfo. QUERY_INTERNATIONAL_ROUTE only counts matching area rows, and the
 * international flag can be changed afterwards through setInternational.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.StringUtil;

import java.io.Serializable;

public class RouteInfo implements Serializable{
    public static final String ALIAS_SOURCE_ZONE_CODE = "source_zone_code";
    public static final String COL_CITY_CODE = "city_code";
    public static final String COL_SUPPORT_TYPE = "type";

    public static final String TABLE_LEGACY_FREIGHT_COLLECT_FORBIDDEN = "pd_hht_hide";

    public static final boolean DEFAULT_INTERNATIONAL = false;

    public static final boolean DEFAULT_FREIGHT_COLLECT = true;

    /**
     * Includes the SQL quotes, so it is embedded directly as a string literal in the queries below
     * rather than bound as a parameter.
     */
    public static final String CHINA_SPECIAL_CODE = "'086'";

    /**
     * The first placeholder is echoed back as the source_zone_code column, and the second is
     * matched against areanumber. Rows whose areanumber equals the special code are excluded.
     * Because the join is a left join, type is null when pd_hht_hide has no row for the nickname.
     */
    public static final SqlQuery QUERY_ROUTE_INFO_BY_ROUTE_INPUT = QueryStatement.select(
            SqlColumn.column("pd_hht_hide", COL_SUPPORT_TYPE),
            SqlColumn.column("?").as(ALIAS_SOURCE_ZONE_CODE),
            SqlColumn.column("pd_abroad_area_code", "areanumber"),
            SqlColumn.column("pd_abroad_area_code", "nickname"))
            .from("pd_abroad_area_code")
            .leftJoin(TABLE_LEGACY_FREIGHT_COLLECT_FORBIDDEN)
            .on(SqlColumn.column("pd_abroad_area_code", "nickname"), SqlColumn.column("pd_hht_hide", COL_CITY_CODE))
            .where(SqlExpression.equal(SqlColumn.column("pd_abroad_area_code", "areanumber"), "?"))
            .and(SqlExpression.notEqual(SqlColumn.column("pd_abroad_area_code","areanumber"),CHINA_SPECIAL_CODE)).toQuery();

    /**
     * Returns a single count. The first two placeholders are compared with areanumber and the
     * third with nickname. The special code is excluded.
     */
    public static final SqlQuery QUERY_INTERNATIONAL_ROUTE = QueryStatement.select(SqlColumn.count("*")).from("pd_abroad_area_code")
            .where(SqlExpression.notEqual("areanumber", CHINA_SPECIAL_CODE))
            .and(SqlExpression.equal("areanumber", "?").or(SqlExpression.equal("areanumber", "?")).or(SqlExpression.equal("nickname", "?"))).toQuery();

    public static final ModelBuilder<RouteInfo> ROUTE_INFO_BUILDER = new ModelBuilder<RouteInfo>() {

        // Every RouteInfo built here is marked international. Rows only come from
        // QUERY_ROUTE_INFO_BY_ROUTE_INPUT, which excludes the special code.
        private boolean IS_INTERNATIONAL = true;

        @Override
        public RouteInfo buildModel(Cursor cursor) {
            return new RouteInfo(
                    DatabaseActions.readCursorString(cursor, ALIAS_SOURCE_ZONE_CODE),
                    getDestinationCode(cursor),IS_INTERNATIONAL,
                    isSupportFreightCollect(cursor));
        }

        // Prefers the nickname and falls back to the area number when the nickname is blank.
        private String getDestinationCode(Cursor cursor) {
            String destinationCode = DatabaseActions.readCursorString(cursor, "nickname");
            if(StringUtil.isBlank(destinationCode)){
                destinationCode = DatabaseActions.readCursorString(cursor, "areanumber");
            }
            return destinationCode;
        }

        // A blank type means the left join found no row, and that case counts as supported.
        private boolean isSupportFreightCollect(Cursor cursor) {
            // type 0: 不支持到付，1: 支持到付
            return StringUtil.isBlank(DatabaseActions.readCursorString(cursor, COL_SUPPORT_TYPE)) || DatabaseActions.readCursorBoolean(cursor, COL_SUPPORT_TYPE);
        }
    };

    /**
     * Uses the default flags: not international and freight collect allowed.
     */
    public static final RouteInfo EMPTY = new RouteInfo("", "", DEFAULT_INTERNATIONAL, DEFAULT_FREIGHT_COLLECT);

    private boolean supportFreightCollect;
    private String originCode;
    private String destinationCode;
    private boolean international;

    /**
     * The last argument is stored as the freight-collect flag.
     */
    public RouteInfo(String originCode, String destinationCode, boolean international, boolean supportPayByConsignee) {
        this.originCode = originCode;
        this.destinationCode = destinationCode;
        this.international = international;
        this.supportFreightCollect = supportPayByConsignee;
    }

    public boolean isSupportFreightCollect() {
        return supportFreightCollect;
    }

    public boolean isInternational() {
        return international;
    }

    /**
     * The only mutator, so international is the one field that can change after construction.
     */
    public void setInternational(boolean isInternational) {
        international = isInternational;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

}
