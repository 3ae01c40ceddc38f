/*
 * Stores favorite shipper/receiver customer pairs in one SQLite table, one row per pair, keyed by
 * the shipper's customer number. Writes go through insert, which checks for an existing row and
 * then either updates it or adds a new one; reads run prebuilt queries and turn each cursor row
 * into a FavoriteCustomerInfo. The nested factory is the only place where a model becomes column
 * values and back. Every write stamps the current time on the model before it is turned into
 * column values, because that time is required in the row. onCreate must have been run on the
 * database before any other method is called.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.CustomerInfo;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.util.Clock;

import java.util.List;

public class FavoriteCustomerInfoRepository {
    /**
     * The column names below are shared by onCreate, the queries, the delete and update
     * where-clauses and the factory. Renaming one changes every use in this class but does not
     * change tables that already exist on a device.
     */
    public static final String TABLE_FAVORITE_CUSTOMER_INFO = "favorite_customer_info";
    private static final String COL_TITLE = "title";
    private static final String COL_CUSTOMER_NUMBER = "customer_number";
    private static final String COL_ZONE_CODE = "zone_code";
    private static final String COL_COMPANY = "company";
    private static final String COL_COD_AVAILABLE = "is_cod_available";
    private static final String COL_DOMESTIC_THIRD_PARTY_AVAILABLE = "is_domestic";
    private static final String COL_DISTRICT_THIRD_PARTY_AVAILABLE = "is_district";
    private static final String COL_MAXIMUM_DV = "maximum_dv";
    private static final String COL_UPDATE_TIME = "last_update_time";

    /**
     * The receiver_ columns hold the same eight fields as the shipper columns above, so the second
     * CustomerInfo of a pair lives in the same row rather than in a separate table.
     */
    private static final String COL_RECEIVER_TITLE = "receiver_title";
    private static final String COL_RECEIVER_CUSTOMER_NUMBER = "receiver_customer_number";
    private static final String COL_RECEIVER_ZONE_CODE = "receiver_zone_code";
    private static final String COL_RECEIVER_COMPANY = "receiver_company";
    private static final String COL_RECEIVER_COD_AVAILABLE = "receiver_is_cod_available";
    private static final String COL_RECEIVER_DOMESTIC_THIRD_PARTY_AVAILABLE = "receiver_is_domestic";
    private static final String COL_RECEIVER_DISTRICT_THIRD_PARTY_AVAILABLE = "receiver_is_district";
    private static final String COL_RECEIVER_MAXIMUM_DV = "receiver_maximum_dv";

    /**
     * There is no ORDER BY, so loadAll returns rows in whatever order SQLite yields them.
     */
    private static final SqlQuery QUERY_ALL_FAVORITE_CUSTOMER_INFO = QueryStatement
            .select("*")
            .from(TABLE_FAVORITE_CUSTOMER_INFO)
            .toQuery();


    /**
     * The "?" is filled from the single-element argument array that loadByCustomerCode passes.
     */
    private static final SqlQuery QUERY_ALL_FAVORITE_CUSTOMER_INFO_BY_CUSTOMER_CODE = QueryStatement
            .select("*")
            .from(TABLE_FAVORITE_CUSTOMER_INFO)
            .where(SqlExpression.equal(COL_CUSTOMER_NUMBER, "?"))
            .toQuery();

    private RuntimeDatabaseHelper runtimeDatabaseHelper;
    /**
     * Holds no state of its own, so one instance is shared by every read and write.
     */
    private final FavoriteCustomerModelFactory modelBuilder;

    public FavoriteCustomerInfoRepository(RuntimeDatabaseHelper runtimeDatabaseHelper) {
        this.modelBuilder = new FavoriteCustomerModelFactory();

        this.runtimeDatabaseHelper = runtimeDatabaseHelper;
    }

    /**
     * customer_number is the primary key, so a table holds at most one favorite per shipper
     * number. last_update_time is NOT NULL, so every write path must set the time before it
     * extracts values.
     */
    public void onCreate(SQLiteDatabase database) {
        SqlHelper.createTable(database, TABLE_FAVORITE_CUSTOMER_INFO,
                SqlHelper.columnDef(COL_CUSTOMER_NUMBER, "TEXT PRIMARY KEY"),
                SqlHelper.columnDef(COL_TITLE, "TEXT"),
                SqlHelper.columnDef(COL_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COL_COMPANY, "TEXT"),
                SqlHelper.columnDef(COL_COD_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_DOMESTIC_THIRD_PARTY_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_DISTRICT_THIRD_PARTY_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_MAXIMUM_DV, "TEXT"),
                SqlHelper.columnDef(COL_UPDATE_TIME, "INTEGER NOT NULL"),

                SqlHelper.columnDef(COL_RECEIVER_TITLE, "TEXT"),
                SqlHelper.columnDef(COL_RECEIVER_CUSTOMER_NUMBER, "TEXT"),
                SqlHelper.columnDef(COL_RECEIVER_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COL_RECEIVER_COMPANY, "TEXT"),
                SqlHelper.columnDef(COL_RECEIVER_COD_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_RECEIVER_DOMESTIC_THIRD_PARTY_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_RECEIVER_DISTRICT_THIRD_PARTY_AVAILABLE, "BOOL"),
                SqlHelper.columnDef(COL_RECEIVER_MAXIMUM_DV, "TEXT")
        );
    }

    /**
     * Acts as an upsert keyed on the shipper number. For example, saving a pair with shipper "A1"
     * adds a row the first time; saving it again finds one matching row and delegates to update. A
     * plain second insert would hit the primary key instead.
     */
    public void insert(FavoriteCustomerInfo favoriteCustomerInfo) {
        String customerNumber = favoriteCustomerInfo.getShipperCustomerNumber();
        if (alreadyExistFavorite(customerNumber)) {
            update(favoriteCustomerInfo);
        } else {
            // extractFromModel calls getLastUpdateTime().getMillis() for a NOT NULL column, so the
            // time has to be stamped before the row is built.
            favoriteCustomerInfo.setLastUpdateTime(Clock.now());
            DatabaseActions.insertOne(runtimeDatabaseHelper.getWritableDatabase(), TABLE_FAVORITE_CUSTOMER_INFO, modelBuilder, favoriteCustomerInfo);
        }
    }

    /**
     * Because of the primary key, the loaded list has either zero or one element.
     */
    private boolean alreadyExistFavorite(String customerNumber) {
        List<FavoriteCustomerInfo> favoriteCustomerInfoList = loadByCustomerCode(customerNumber);
        return !favoriteCustomerInfoList.isEmpty();
    }

    /**
     * The empty argument array matches the query, which has no placeholders.
     */
    public List<FavoriteCustomerInfo> loadAll() {
        Cursor cursor = QUERY_ALL_FAVORITE_CUSTOMER_INFO.execute(runtimeDatabaseHelper.getReadableDatabase(), new String[]{});
        return DatabaseActions.loadList(modelBuilder, cursor);
    }

    /**
     * Returns an empty list when nothing matches, never more than one element given the primary
     * key.
     */
    public List<FavoriteCustomerInfo> loadByCustomerCode(String customerCode) {
        Cursor cursor = QUERY_ALL_FAVORITE_CUSTOMER_INFO_BY_CUSTOMER_CODE.execute(runtimeDatabaseHelper.getReadableDatabase(), new String[]{customerCode});
        return DatabaseActions.loadList(modelBuilder, cursor);
    }

    public void deleteByCustomerNumber(String customerNumber) {
        DatabaseActions.delete(runtimeDatabaseHelper.getWritableDatabase(), TABLE_FAVORITE_CUSTOMER_INFO,
                COL_CUSTOMER_NUMBER + "=?",
                customerNumber);
    }

    /**
     * Unlike insert, this does not check whether the row exists. The time is set first, because
     * extractFromModel runs afterwards as an argument and reads it. Every column, including the
     * key, is rewritten on the row whose customer_number equals the shipper number.
     */
    public void update(FavoriteCustomerInfo favoriteCustomerInfo) {
        favoriteCustomerInfo.setLastUpdateTime(Clock.now());
        DatabaseActions.update(runtimeDatabaseHelper.getWritableDatabase(), TABLE_FAVORITE_CUSTOMER_INFO,
                modelBuilder.extractFromModel(favoriteCustomerInfo), COL_CUSTOMER_NUMBER + "=?", favoriteCustomerInfo.getShipperCustomerNumber());
    }

    /**
     * Maps a FavoriteCustomerInfo to a full row and a cursor row back to a model, using the same
     * column constants in both directions.
     */
    private static class FavoriteCustomerModelFactory implements ModelFactory<FavoriteCustomerInfo> {
        @Override
        public ContentValues extractFromModel(FavoriteCustomerInfo favoriteCustomerInfo) {
            ContentValues values = new ContentValues();
            // Shipper fields go to the unprefixed columns and receiver fields to the receiver_
            // columns. Both customers are dereferenced without a check, so neither may be null.
            values.put(COL_TITLE, favoriteCustomerInfo.getShipperCustomer().getTitle());
            values.put(COL_CUSTOMER_NUMBER, favoriteCustomerInfo.getShipperCustomer().getCustomerNumber());
            values.put(COL_ZONE_CODE, favoriteCustomerInfo.getShipperCustomer().getZoneCode());
            values.put(COL_COMPANY, favoriteCustomerInfo.getShipperCustomer().getCompany());
            values.put(COL_COD_AVAILABLE, favoriteCustomerInfo.getShipperCustomer().isCODAvailable());
            values.put(COL_DOMESTIC_THIRD_PARTY_AVAILABLE, favoriteCustomerInfo.getShipperCustomer().isDomesticThirdPartyPaymentAvailable());
            values.put(COL_DISTRICT_THIRD_PARTY_AVAILABLE, favoriteCustomerInfo.getShipperCustomer().isDistrictThirdPartyPaymentAvailable());
            values.put(COL_MAXIMUM_DV, favoriteCustomerInfo.getShipperCustomer().getDVMaximum());
            // The time is stored as epoch milliseconds in the INTEGER column.
            values.put(COL_UPDATE_TIME, favoriteCustomerInfo.getLastUpdateTime().getMillis());

            values.put(COL_RECEIVER_TITLE, favoriteCustomerInfo.getReceiverCustomer().getTitle());
            values.put(COL_RECEIVER_CUSTOMER_NUMBER, favoriteCustomerInfo.getReceiverCustomer().getCustomerNumber());
            values.put(COL_RECEIVER_ZONE_CODE, favoriteCustomerInfo.getReceiverCustomer().getZoneCode());
            values.put(COL_RECEIVER_COMPANY, favoriteCustomerInfo.getReceiverCustomer().getCompany());
            values.put(COL_RECEIVER_COD_AVAILABLE, favoriteCustomerInfo.getReceiverCustomer().isCODAvailable());
            values.put(COL_RECEIVER_DOMESTIC_THIRD_PARTY_AVAILABLE, favoriteCustomerInfo.getReceiverCustomer().isDomesticThirdPartyPaymentAvailable());
            values.put(COL_RECEIVER_DISTRICT_THIRD_PARTY_AVAILABLE, favoriteCustomerInfo.getReceiverCustomer().isDistrictThirdPartyPaymentAvailable());
            values.put(COL_RECEIVER_MAXIMUM_DV, favoriteCustomerInfo.getReceiverCustomer().getDVMaximum());
            return values;
        }

        @Override
        public FavoriteCustomerInfo buildModel(Cursor cursor) {
            CustomerInfo shipperCustomer = new CustomerInfo(
                    DatabaseActions.readCursorString(cursor, COL_TITLE),
                    DatabaseActions.readCursorString(cursor, COL_CUSTOMER_NUMBER),
                    DatabaseActions.readCursorString(cursor, COL_ZONE_CODE),
                    DatabaseActions.readCursorString(cursor, COL_COMPANY),
                    DatabaseActions.readCursorBoolean(cursor, COL_COD_AVAILABLE),
                    DatabaseActions.readCursorBoolean(cursor, COL_DOMESTIC_THIRD_PARTY_AVAILABLE),
                    DatabaseActions.readCursorBoolean(cursor, COL_DISTRICT_THIRD_PARTY_AVAILABLE),
                    DatabaseActions.readCursorFloat(cursor, COL_MAXIMUM_DV));


            CustomerInfo receiverCustomer = new CustomerInfo(
                    DatabaseActions.readCursorString(cursor, COL_RECEIVER_TITLE),
                    DatabaseActions.readCursorString(cursor, COL_RECEIVER_CUSTOMER_NUMBER),
                    DatabaseActions.readCursorString(cursor, COL_RECEIVER_ZONE_CODE),
                    DatabaseActions.readCursorString(cursor, COL_RECEIVER_COMPANY),
                    DatabaseActions.readCursorBoolean(cursor, COL_RECEIVER_COD_AVAILABLE),
                    DatabaseActions.readCursorBoolean(cursor, COL_RECEIVER_DOMESTIC_THIRD_PARTY_AVAILABLE),
                    DatabaseActions.readCursorBoolean(cursor, COL_RECEIVER_DISTRICT_THIRD_PARTY_AVAILABLE),
                    DatabaseActions.readCursorFloat(cursor, COL_RECEIVER_MAXIMUM_DV));

            final FavoriteCustomerInfo favoriteCustomerInfo = new FavoriteCustomerInfo(shipperCustomer, receiverCustomer);
            // The constructor takes only the two customers, so the stored time is restored
            // afterwards.
            favoriteCustomerInfo.setLastUpdateTime(DatabaseActions.readCursorDateTime(cursor, COL_UPDATE_TIME));
            return favoriteCustomerInfo;
        }
    }

}
