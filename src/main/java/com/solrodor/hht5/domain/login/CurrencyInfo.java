/*
 * Holds the table and column names used for currency lookups, plus two prebuilt queries made from
 * them. One selects the sign from the currency sign table by country code. The other selects the
 * name from the currency code table by currency number.
 */
package com.solrodor.hht5.domain.login;

import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;

public class CurrencyInfo{

	public static final String TABLE_PD_CURRENCY_SIGN = "pd_currency_sign";
	
	public static final String COUNTRY_CODE = "code";
	
	public static final String CURRENCY_NUMBER = "currno";
	
	public static final String CURRENCY_NAME = "name";
	
	public static final String CURRENCY_SIGN = "sign";
	
	public static final String TABLE_PD_CURRENCY_CODE = "currencycode";

	/**
	 * The "?" is a positional placeholder, so the caller must supply the country code when running
	 * this query.
	 */
	public static final SqlQuery QUERY_CURRENCY_SIGN_BY_COUNTRY_CODE = QueryStatement.select(CURRENCY_SIGN).from(TABLE_PD_CURRENCY_SIGN).where(SqlExpression.equal(COUNTRY_CODE, "?")).toQuery();

	public static final SqlQuery QUERY_CURRENCY_NAME_BY_CURRENCY_NUMBER = QueryStatement.select(CURRENCY_NAME).from(TABLE_PD_CURRENCY_CODE).where(SqlExpression.equal(CURRENCY_NUMBER, "?")).toQuery();

	
}
