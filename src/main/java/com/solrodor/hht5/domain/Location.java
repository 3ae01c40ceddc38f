package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.model.ModelPatcher;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A city, county or town of the destination tree in the info database. Rows point to their parent
 * through pid; only cities are found by code or name. A row of the preparation table gives a
 * location a new service status from its validate date on.
 */
public class Location implements Serializable {
    public static final String TABLE_LOCATION = "pd_location_cur";
    public static final String TABLE_LOCATION_PRE = "pd_location_pre";

    public static final String COL_ID = "id";
    public static final String COL_PARENT_ID = "pid";
    public static final String COL_CITY_CODE = "city_code";
    public static final String COL_NAME = "name";
    public static final String COL_TYPE = "type";     // LocationType ordinal
    public static final String COL_STATUS = "status"; // ServiceStatus ordinal
    public static final String COL_VALIDATE_TIME = "validate_tm"; // yyyyMMdd, preparation table only

    /**
     * No location chosen: blank name and code, and a status that shows no text. Both sentinels
     * are compared by identity and have an id that no row holds.
     */
    public static final Location EMPTY = new Location(-1, "", "", LocationType.UN_KNOW, ServiceStatus.UNKNOWN);

    /**
     * Stands for a city code that the database does not know.
     */
    public static final Location LOCATION_NOT_COVERED = new Location(-1, "", "", LocationType.CITY, ServiceStatus.NOT_COVERED);

    /**
     * The "?" is a LIKE pattern for the city code, such as "75%".
     */
    public static final SqlQuery QUERY_LOAD_CITIES_BY_CODE_FUZZY = QueryStatement.select("*").from(TABLE_LOCATION)
            .where(SqlExpression.equal(COL_TYPE, LocationType.CITY))
            .and(SqlExpression.expression(COL_CITY_CODE, "LIKE", "?"))
            .orderBy(COL_CITY_CODE, "ASC").toQuery();

    public static final SqlQuery QUERY_LOAD_CITIES_BY_NAME_FUZZY = QueryStatement.select("*").from(TABLE_LOCATION)
            .where(SqlExpression.equal(COL_TYPE, LocationType.CITY))
            .and(SqlExpression.expression(COL_NAME, "LIKE", "?"))
            .orderBy(COL_CITY_CODE, "ASC").toQuery();

    public static final SqlQuery QUERY_LOAD_CITY_BY_CODE = QueryStatement.select("*").from(TABLE_LOCATION)
            .where(SqlExpression.equal(COL_TYPE, LocationType.CITY))
            .and(SqlExpression.equal(COL_CITY_CODE, "?"))
            .limit(1).toQuery();

    /**
     * Parameters: location id, then today as yyyyMMdd. The latest row already valid wins.
     */
    public static final SqlQuery QUERY_LOAD_CITY_PRE_BY_ID = QueryStatement.select(COL_STATUS).from(TABLE_LOCATION_PRE)
            .where(SqlExpression.equal(COL_ID, "?"))
            .and(SqlExpression.expression(COL_VALIDATE_TIME, "<=", "?"))
            .orderBy(COL_VALIDATE_TIME, "DESC")
            .limit(1).toQuery();

    public static final SqlQuery QUERY_LOAD_LOCATIONS_BY_PARENT_ID = QueryStatement.select("*").from(TABLE_LOCATION)
            .where(SqlExpression.equal(COL_PARENT_ID, "?"))
            .orderBy(COL_ID, "ASC").toQuery();

    public static final ModelBuilder<Location> LOCATION_MODEL_BUILDER = new ModelBuilder<Location>() {
        @Override
        public Location buildModel(Cursor cursor) {
            return new Location(
                    DatabaseActions.readCursorInt(cursor, COL_ID),
                    DatabaseActions.readCursorString(cursor, COL_CITY_CODE),
                    DatabaseActions.readCursorString(cursor, COL_NAME),
                    DatabaseActions.readCursorEnum(cursor, LocationType.class, COL_TYPE),
                    DatabaseActions.readCursorEnum(cursor, ServiceStatus.class, COL_STATUS));
        }
    };

    /**
     * Replaces the service status with the one of a preparation row.
     */
    public static final ModelPatcher<Location> LOCATION_MODEL_PATCHER = new ModelPatcher<Location>() {
        @Override
        public void patchObject(Cursor cursor, Location location) {
            location.serviceStatus = DatabaseActions.readCursorEnum(cursor, ServiceStatus.class, COL_STATUS);
        }
    };

    private final int id;
    private final String cityCode;
    private final String name;
    private final LocationType type;
    private ServiceStatus serviceStatus;

    private Location(int id, String cityCode, String name, LocationType type, ServiceStatus serviceStatus) {
        this.id = id;
        this.cityCode = cityCode;
        this.name = name;
        this.type = type;
        this.serviceStatus = serviceStatus;
    }

    /**
     * Sorts the list in place, so that indexes into it match the rows shown from the result. The
     * sort is stable: apart from the not-covered locations moving to the end, the order stays.
     */
    public static List<Location> pushNotCoveredLocationToEnd(List<Location> locations) {
        Collections.sort(locations, new Comparator<Location>() {
            @Override
            public int compare(Location left, Location right) {
                return Boolean.compare(left.serviceStatus == ServiceStatus.NOT_COVERED, right.serviceStatus == ServiceStatus.NOT_COVERED);
            }
        });
        return locations;
    }

    public int getId() {
        return id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }

    public LocationType getType() {
        return type;
    }

    public ServiceStatus getServiceStatus() {
        return serviceStatus;
    }
}
