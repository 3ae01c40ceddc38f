/*
 * Builds SQL text left to right: select or selectDistinct starts it, each clause method appends
 * its keyword and part, and toQuery wraps the finished text in an SqlQuery. Nothing reorders or
 * checks clauses, so calls must follow SQL order.
 */
package com.solrodor.hht5.database.query;

/**
 * Builds a SELECT in the order of its clauses: each call appends its clause and returns the same
 * statement.
 */
public class QueryStatement extends SqlSnippet {

    /**
     * Writes the columns comma-separated after the keyword, e.g. select("a", "b") gives "SELECT a,
     * b"; with no columns only the keyword remains.
     */
    private QueryStatement(String keyword, Object... columns) {
        sql.append(keyword);
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? " " : ", ").append(toSql(columns[i]));
        }
    }

    public static QueryStatement select(Object... columns) {
        return new QueryStatement("SELECT", columns);
    }

    public static QueryStatement selectDistinct(Object... columns) {
        return new QueryStatement("SELECT DISTINCT", columns);
    }

    public QueryStatement from(String table) {
        return append(" FROM ", table);
    }

    public QueryStatement join(String table) {
        return append(" JOIN ", table);
    }

    public QueryStatement leftJoin(String table) {
        return append(" LEFT JOIN ", table);
    }

    public QueryStatement on(Object leftColumn, Object rightColumn) {
        return append(" ON ", SqlExpression.equal(leftColumn, rightColumn));
    }

    public QueryStatement where(SqlExpression condition) {
        return append(" WHERE ", condition);
    }

    public QueryStatement and(Object condition) {
        return append(" AND ", condition);
    }

    public QueryStatement or(SqlExpression condition) {
        return append(" OR ", condition);
    }

    public QueryStatement groupBy(String column) {
        return append(" GROUP BY ", column);
    }

    /**
     * The direction is pasted in as given, e.g. orderBy("id", "ASC") adds " ORDER BY id ASC".
     */
    public QueryStatement orderBy(String column, String direction) {
        return append(" ORDER BY ", column + " " + direction);
    }

    public QueryStatement limit(int count) {
        return append(" LIMIT ", count);
    }

    public SqlQuery toQuery() {
        return new SqlQuery(toString());
    }

    /**
     * Snippets go in as their text and other parts through SqlHelper.toSqlValue, so a String such
     * as "?" is written unchanged.
     */
    private QueryStatement append(String keyword, Object part) {
        sql.append(keyword).append(toSql(part));
        return this;
    }
}
