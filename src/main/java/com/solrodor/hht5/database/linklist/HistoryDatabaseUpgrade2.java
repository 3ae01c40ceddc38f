/*
 * Upgrade node for version 2 of the history schema. Inside one transaction it drops a fixed list
 * of tables and then lets the history database helper's onCreate build the schema again on the
 * same database. Rows held in the dropped tables are not carried over.
 */
package com.solrodor.hht5.database.linklist;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.OrderIdentifierRepository;

public class HistoryDatabaseUpgrade2 extends DatabaseNodeAbstract {

    protected HistoryDatabaseUpgrade2() {
        // Passing 2 makes canUpgrade true only for stored versions below 2.
        super(2);
    }

    /**
     * A failure is logged and rethrown. setTransactionSuccessful is then skipped, so endTransaction
     * rolls back every drop, and the caller sees the failure.
     */
    @Override
    public void upgrade(SQLiteDatabase historyDatabase) {
        historyDatabase.beginTransaction();
        try {
            {
                recreateHistoryDatabaseTables(historyDatabase);
            }
            historyDatabase.setTransactionSuccessful();
        } catch (Throwable ex) {
            log.error("upgradeDatabaseToVersion2 error", ex);
            throw ex;
        } finally {
            historyDatabase.endTransaction();
        }
    }

    private void recreateHistoryDatabaseTables(SQLiteDatabase database) {
        // The drops come before onCreate so that it builds these tables with the current layout.
        // IF EXISTS lets a drop pass quietly when a table was never created.
        dropTables(database,
                "shipment_result",
                "child_waybill",
                OrderIdentifierRepository.TABLE_ORDER_IDENTIFIER,
                "delivery_result",
                "tracking_package_reason",
                "invoice_record",
                "table_electric_waybill",
                "table_second_tier_feeder_service");

        // onCreate receives this same database, so statements it runs there fall inside the
        // transaction begun in upgrade and roll back with the drops.
        HistoryDatabaseHelper.historyDatabaseHelper().onCreate(database);
    }

    private void dropTables(SQLiteDatabase database, String... tables) {
        for (String table : tables) {
            // The name is formatted into the text because SQLite cannot bind a table name as an
            // argument, so "invoice_record" gives "DROP TABLE IF EXISTS invoice_record ;".
            String dropTableSql = String.format("DROP TABLE IF EXISTS %s ;", table);
            database.execSQL(dropTableSql);
        }
    }
}
