package com.solrodor.hht5.database.query;

import com.solrodor.hht5.database.utils.SqlHelper;

/**
 * A piece of SQL text. A part handed to the builders is written as its text when it is a snippet,
 * else through SqlHelper.toSqlValue: a String goes in unchanged (a column, "?" or a literal that
 * is already quoted), an enum in its stored form and a number as its digits.
 */
public class SqlSnippet {
    protected final StringBuilder sql = new StringBuilder();

    public SqlSnippet() {
    }

    protected SqlSnippet(String text) {
        sql.append(text);
    }

    protected static String toSql(Object part) {
        return part instanceof SqlSnippet ? part.toString() : SqlHelper.toSqlValue(part);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
