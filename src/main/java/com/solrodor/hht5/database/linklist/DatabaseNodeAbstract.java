/*
 * Base for one step in a singly linked chain of schema upgrades. Each node keeps the version it
 * upgrades to and a link to the next node, and subclasses supply the upgrade work.
 */
package com.solrodor.hht5.database.linklist;

import android.database.sqlite.SQLiteDatabase;

import org.apache.log4j.Logger;

public abstract class DatabaseNodeAbstract {
    public Logger log = Logger.getLogger(getClass());

    private int version;

    private DatabaseNodeAbstract nextNode;

    protected DatabaseNodeAbstract(int version) {
        this.version = version;
    }

    public boolean canUpgrade(int currentVersion) {
        // The comparison is strict, so a node for version 2 runs when the current version is 1 and
        // not when it is 2 or higher.
        return currentVersion < version;
    }

    public DatabaseNodeAbstract getNextNode() {
        return nextNode;
    }

    public void setNextNode(DatabaseNodeAbstract nextNode) {
        this.nextNode = nextNode;
    }

    public abstract void upgrade(SQLiteDatabase database);
}
