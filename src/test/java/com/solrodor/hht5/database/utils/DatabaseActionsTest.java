/*
 * Checks the DatabaseActions helpers against a real SQLite database under Robolectric. The tests
 * cover inserting, updating and deleting models through a factory, binding DateTime and enum
 * arguments in their stored forms, reading enums and dates back from a cursor, and what the
 * loaders return for empty and multi-row results. Each test gets a fresh in-memory database that
 * is closed afterwards, so no rows carry over.
 */
package com.solrodor.hht5.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.TrackingPackageFactory;
import com.solrodor.hht5.database.TrackingPackageRepository;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.domain.InternalMessage.NotificationMessageStatus;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.domain.TrackingPackage;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.solrodor.hht5.database.query.SqlColumn.count;
import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.utils.SqlHelper.columnDef;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DatabaseActionsTest {

    private SQLiteDatabase database;

    @Before
    public void openDatabase() {
        // A null path gives an in-memory database.
        database = SQLiteDatabase.create(null);
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    @Test
    public void modelsGoInAndComeBackThroughTheirFactory() {
        TrackingPackageRepository repository = new TrackingPackageRepository(null);
        // init must run first: it sets up the tracking package table that the inserts below write
        // to.
        repository.init(database);
        TrackingPackageFactory factory = new TrackingPackageFactory();
        String table = TrackingPackageRepository.TABLE_TACKING_PACKAGE;
        TrackingPackage pending = new TrackingPackage("SF1", 12, false, "2024-05-01 10:00:00", "755");
        TrackingPackage uploaded = new TrackingPackage("SF2", 3, true, "2024-05-01 11:00:00", "755");

        assertEquals(2, DatabaseActions.insert(database, table, factory, Arrays.asList(pending, uploaded)));
        // A missing table makes the insert report 0 rows rather than throw.
        assertEquals(0, DatabaseActions.insertOne(database, "no_such_table", factory, pending));

        // Argument 0 returns only SF1, the one not uploaded.
        List<TrackingPackage> loaded = DatabaseActions.loadList(factory, repository.LOAD_TRACKING_PACKAGE.execute(database, 0));
        assertEquals(1, loaded.size());
        assertEquals("SF1", loaded.get(0).getBillNumber());
        assertEquals(12, loaded.get(0).getReasonCode());
        assertFalse(loaded.get(0).isUploaded());

        ContentValues values = factory.extractFromModel(uploaded);
        // The update writes all of uploaded's values over the SF1 row, so both rows now carry
        // upload status 1 and the delete removes 2; SF9 matches no row, so that update reports
        // false.
        assertTrue(DatabaseActions.update(database, table, values, "bill_number=?", "SF1"));
        assertFalse(DatabaseActions.update(database, table, values, "bill_number=?", "SF9"));
        assertEquals(2, DatabaseActions.delete(database, table,
                equal(TrackingPackageRepository.COLUMN_UPLOAD_STATUS, "?").toString(), "1"));
    }

    @Test
    public void argumentsAndEnumsMatchTheStoredForm() {
        // Column types may be given as one string, or as type and constraint apart.
        SqlHelper.createTable(database, "message",
                columnDef("create_time", "INTEGER NOT NULL"),
                columnDef("status", "INTEGER"),
                columnDef("order_type", "INTEGER", "NOT NULL"));
        DateTime today = new DateTime(2024, 5, 1, 0, 0);
        ContentValues row = new ContentValues();
        // Each column holds a different stored form: the time as epoch millis, the status as its
        // ordinal, the order type as its persistable value.
        row.put("create_time", today.plusHours(9).getMillis());
        row.put("status", NotificationMessageStatus.VIEWED.ordinal());
        row.put("order_type", OrderType.CANCEL.getPersistableValue());
        database.insert("message", null, row);

        SqlQuery countByDayAndStatus = QueryStatement.select(count("*")).from("message")
                .where(expression("create_time", ">=", "?"))
                .and(expression("create_time", "<", "?"))
                .and(equal("status", "?")).toQuery();
        // execute turns each argument into its stored form: the 09:00 row falls in [today, today +
        // 1 day) and VIEWED matches its ordinal, giving 1; NEW gives 0.
        assertEquals(1, DatabaseActions.loadIntScalar(countByDayAndStatus.execute(database,
                today, today.plusDays(1), NotificationMessageStatus.VIEWED)));
        assertEquals(0, DatabaseActions.loadIntScalar(countByDayAndStatus.execute(database,
                today, today.plusDays(1), NotificationMessageStatus.NEW)));

        // Passed to equal directly, the enum is written inline in its stored form.
        Cursor cursor = QueryStatement.select("*").from("message").where(equal("order_type", OrderType.CANCEL)).toQuery().execute(database);
        assertTrue(cursor.moveToFirst());
        assertSame(OrderType.CANCEL, DatabaseActions.readCursorEnum(cursor, OrderType.class, "order_type"));
        assertSame(NotificationMessageStatus.VIEWED, DatabaseActions.readCursorEnum(cursor, NotificationMessageStatus.class, "status"));
        // The millis read back equal the DateTime that was stored.
        assertEquals(today.plusHours(9), DatabaseActions.readCursorDateTime(cursor, "create_time"));
        cursor.close();
    }

    @Test
    public void emptyResultsFallBackAndCountsDifferFromScalars() {
        SqlHelper.createTable(database, "config", columnDef("paraname", "TEXT"), columnDef("paravalue", "TEXT"));
        ModelBuilder<String> valueBuilder = new ModelBuilder<String>() {
            @Override
            public String buildModel(Cursor cursor) {
                return DatabaseActions.readCursorString(cursor, "paravalue");
            }
        };
        SqlQuery valueByName = QueryStatement.select("paravalue").from("config").where(equal("paraname", "?")).toQuery();

        // The config table is empty: loadOne returns the given default, or null without one, and
        // loadString returns null.
        assertEquals("0", DatabaseActions.loadOne(valueBuilder, valueByName.execute(database, "SYNC_UPDATE_ID"), "0"));
        assertNull(DatabaseActions.loadOne(valueBuilder, valueByName.execute(database, "SYNC_UPDATE_ID")));
        assertNull(DatabaseActions.loadString(valueByName.execute(database, "SYNC_UPDATE_ID")));

        database.execSQL("INSERT INTO config VALUES ('DB_VERSION', '7'), ('DB_VERSION', '8')");
        // With two matching rows loadString takes the first, '7'; loadCount counts rows, 2, while
        // loadIntScalar reads the first row's value as a number, 7.
        assertEquals("7", DatabaseActions.loadString(valueByName.execute(database, "DB_VERSION")));
        assertEquals(2, DatabaseActions.loadCount(valueByName.execute(database, "DB_VERSION")));
        assertEquals(7, DatabaseActions.loadIntScalar(valueByName.execute(database, "DB_VERSION")));
    }
}
