/*
 * Describes rows of the pd_amends table, with parameterized LIKE queries over it and a
 * ModelBuilder that copies a cursor row into this mutable bean through its setters. The
 * multi-column queries join their conditions with OR, so a row matches when any one pattern
 * matches. Callers bind one pattern per placeholder, in the order the conditions appear, and
 * supply their own wildcards.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

public class ClaimCustomer {

	public static final String TABLE_CLAIM_CUSTOMER = "pd_amends";

	public static final String COL_ID = "id";//ID
    public static final String COL_CITY_CODE = "city_code";//城市代码
    public static final String COL_CUSTOMER_CODE = "customer_code";//客户编码
    public static final String COL_CUSTOMER_NAME = "customer_name";//客户名称
    public static final String COL_CUSTOMER_TYPE = "customer_class";//客户类别
    public static final String COL_CUSTOMER_TEL = "customer_tel";//电话
    public static final String COL_CUSTOMER_INTRODUCTION = "customer_show";

    /**
     * One placeholder: a city code pattern.
     */
    public static final SqlQuery QUERY_ALL_BY_CITY_CODE_FUZZILY = QueryStatement.select("*").from(TABLE_CLAIM_CUSTOMER)
            .where(SqlExpression.expression(COL_CITY_CODE, "LIKE", "?"))
            .toQuery();

    /**
     * Two placeholders: the telephone pattern, then the customer code pattern. Either match is
     * enough, so binding the same search text to both finds a customer by phone or by code.
     */
    public static final SqlQuery QUERY_ALL_BY_TELEPHONE_OR_CUSTOMER_CODE_FUZZILY = QueryStatement.select("*").from(TABLE_CLAIM_CUSTOMER)
            .where(SqlExpression.expression(COL_CUSTOMER_TEL, "LIKE", "?"))
            .or(SqlExpression.expression(COL_CUSTOMER_CODE, "LIKE", "?"))
            .toQuery();

    /**
     * Three placeholders: city code, telephone, customer code. Because they are OR-joined, adding
     * the city widens the result rather than narrowing it: any row in a matching city is returned
     * even if phone and code do not match.
     */
    public static final SqlQuery QUERY_ALL_BY_CITY_CODE_OR_TELEPHONE_OR_CUSTOMER_CODE_FUZZILY = QueryStatement.select("*").from(TABLE_CLAIM_CUSTOMER)
            .where(SqlExpression.expression(COL_CITY_CODE, "LIKE", "?"))
            .or(SqlExpression.expression(COL_CUSTOMER_TEL, "LIKE", "?"))
            .or(SqlExpression.expression(COL_CUSTOMER_CODE, "LIKE", "?"))
            .toQuery();

	/**
	 * Read from the id column; 0 until set.
	 */
	private int id;
	private String cityCode;
	private String code;
	private String name;
	private String telephone;
	private String type;
	private String introduction;
	
	/**
	 * Reads all seven columns; customer_class feeds type and customer_show feeds introduction.
	 */
	public static final ModelBuilder<ClaimCustomer> MODEL_BUILDER = new ModelBuilder<ClaimCustomer>() {
		@Override
		public ClaimCustomer buildModel(Cursor cursor) {
			ClaimCustomer customer = new ClaimCustomer();
			customer.setId(DatabaseActions.readCursorInt(cursor, ClaimCustomer.COL_ID));
			customer.setCityCode(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CITY_CODE));
			customer.setCode(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CUSTOMER_CODE));
			customer.setName(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CUSTOMER_NAME));
			customer.setType(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CUSTOMER_TYPE));
			customer.setTelephone(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CUSTOMER_TEL));
			customer.setIntroduction(DatabaseActions.readCursorString(cursor, ClaimCustomer.COL_CUSTOMER_INTRODUCTION));
			return customer;
		}
	};
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	} 
}
