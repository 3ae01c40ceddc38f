package com.solrodor.hht5.database.query;

/**
 * A condition for WHERE, ON or AND. Combined conditions are bracketed, so an OR inside an AND
 * keeps its meaning.
 */
public class SqlExpression extends SqlSnippet {

    private SqlExpression(String text) {
        super(text);
    }

    public static SqlExpression expression(Object column, String operator, Object value) {
        return new SqlExpression(toSql(column) + " " + operator + " " + toSql(value));
    }

    /**
     * A sub-query, in brackets, for IN and NOT IN.
     */
    public static SqlExpression expression(QueryStatement subQuery) {
        return new SqlExpression("(" + subQuery + ")");
    }

    public static SqlExpression equal(Object column, Object value) {
        return expression(column, "=", value);
    }

    public static SqlExpression notEqual(Object column, Object value) {
        return expression(column, "<>", value);
    }

    public static SqlExpression isNull(Object column) {
        return new SqlExpression(toSql(column) + " IS NULL");
    }

    public static SqlExpression isNotNull(Object column) {
        return new SqlExpression(toSql(column) + " IS NOT NULL");
    }

    public SqlExpression and(SqlExpression other) {
        return new SqlExpression("(" + this + " AND " + other + ")");
    }

    public SqlExpression or(SqlExpression other) {
        return new SqlExpression("(" + this + " OR " + other + ")");
    }
}
