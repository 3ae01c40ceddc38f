/*
 * Builds one fixed chain of schema upgrade nodes and walks a chain to upgrade a database. The
 * lazily created single instance links a RuntimeDatabaseUpgrade2 node to a HistoryDatabaseUpgrade2
 * node and keeps the first as the head. A caller passes a start node, an open database and its old
 * version to upgrade, which visits every node in order.
 */
package com.solrodor.hht5.database.linklist;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private static DatabaseManager instance;

    private DatabaseNodeAbstract runtimeDatabaseBeginNode;

    private DatabaseManager() {
        DatabaseNodeAbstract runtimeDatabaseUpgrade2 = new RuntimeDatabaseUpgrade2();
        DatabaseNodeAbstract historyDatabaseUpgrade2 = new HistoryDatabaseUpgrade2();

        // Runtime work runs before history work, and the null link on the last node stops the walk
        // in upgrade.
        runtimeDatabaseUpgrade2.setNextNode(historyDatabaseUpgrade2);
        historyDatabaseUpgrade2.setNextNode(null);

        runtimeDatabaseBeginNode = runtimeDatabaseUpgrade2;
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public DatabaseNodeAbstract getRuntimeDatabaseBeginNode() {
        return runtimeDatabaseBeginNode;
    }

    public void upgrade(DatabaseNodeAbstract databaseNodeBegin, SQLiteDatabase database, int oldVersion) {
        DatabaseNodeAbstract node = databaseNodeBegin;

        while (node != null) {
            // Every node gets the same database passed in, and only its own version decides
            // whether it runs: with oldVersion 1 both version-2 nodes run, while with 2 both are
            // skipped but still visited.
            if (node.canUpgrade(oldVersion)) {
                node.upgrade(database);
            }
            node = node.getNextNode();
        }
    }
}
