/*
 * Upgrade node for version 2 of the runtime schema. It drops a fixed set of runtime tables and
 * then has the runtime database helper's onCreate create the schema again, all in one transaction.
 * Whatever rows those tables held are discarded.
 */
package com.solrodor.hht5.database.linklist;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.CustomerRepository;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;

public class RuntimeDatabaseUpgrade2 extends DatabaseNodeAbstract {

    protected RuntimeDatabaseUpgrade2() {
        // Version 2 means this node runs only when the stored version is below 2.
        super(2);
    }

    /**
     * An exception is logged and rethrown so the upgrade fails. Because the transaction is never
     * marked successful, endTransaction undoes the partial drops.
     */
    @Override
    public void upgrade(SQLiteDatabase runtimeDatabase) {
        runtimeDatabase.beginTransaction();
        try {
            {
                recreateRuntimeDatabaseTables(runtimeDatabase);
            }
            runtimeDatabase.setTransactionSuccessful();
        } catch (Throwable ex) {
            log.error("upgradeDatabaseToVersion2 error", ex);
            throw ex;
        } finally {
            runtimeDatabase.endTransaction();
        }
    }

    private void recreateRuntimeDatabaseTables(SQLiteDatabase database) {
        // Dropping first lets onCreate make these tables with their current columns. A table that
        // does not exist yet is skipped without error because of IF EXISTS.
        dropTables(database,
                "invoice_segment",
                "deliveries",
                "shipments",
                "order_history",
                "table_internal_message",
                "convenience_delivery",
                CustomerRepository.TABLE_CUSTOMER_INFO,
                "favorite_customer_info");

        // The helper's onCreate works on the same database, so its statements share the open
        // transaction and are undone if anything later throws.
        RuntimeDatabaseHelper.runtimeDatabaseHelper().onCreate(database);
    }

    private void dropTables(SQLiteDatabase database, String... tableNames) {
        for (String tableName : tableNames) {
            // Table names cannot be bound as SQL arguments, so each is formatted in, turning
            // "deliveries" into "DROP TABLE IF EXISTS deliveries ;".
            String dropTableSql = String.format("DROP TABLE IF EXISTS %s ;", tableName);
            database.execSQL(dropTableSql);
        }
    }
}
