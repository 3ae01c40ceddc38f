package com.solrodor.hht5.database.query;

/**
 * A column, a column of a named table, a count or any of them under an alias.
 */
public class SqlColumn extends SqlSnippet {

    private SqlColumn(String text) {
        super(text);
    }

    public static SqlColumn column(String name) {
        return new SqlColumn(name);
    }

    public static SqlColumn column(String table, String name) {
        return new SqlColumn(table + "." + name);
    }

    public static SqlColumn count(String name) {
        return new SqlColumn("COUNT(" + name + ")");
    }

    public SqlColumn as(String alias) {
        return new SqlColumn(this + " AS " + alias);
    }
}
