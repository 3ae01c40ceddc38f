/*
 * Describes one currency conversion rule: origin and destination currency codes, currency name,
 * rate, rounding strategy and decimal places. Static queries read rules and currency codes from
 * the legacy exchangerate, currencycode and abroad city and area tables, each "?" bound in order,
 * and the builder turns a joined row into a rule. calculateExchangeRatePrice multiplies by the
 * rate truncated to four places and then rounds with the aligner. EMPTY passes prices through
 * unchanged and reports that no conversion is needed.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExchangeRatePricingRule implements Serializable {
    /**
     * COL_TARGET and COL_DES_CURRENCY_TYPE name the same column, as do COL_BASIC and
     * COL_ORIGIN_CURRENCY_TYPE.
     */
    public static final String COL_TARGET = "target"; //货币代码
    public static final String COL_ID = "id";
    public static final String COL_ORIGIN_CURRENCY_TYPE = "basic"; //始发城市关联表的货币类型
    public static final String COL_BASIC = "basic";
    public static final String COL_DES_CURRENCY_TYPE = "target"; //目的地货币类型
    public static final String COL_RANGE = "range";
    public static final String COL_AREA_CODE = "areacode";
    /**
     * The rate is stored in the column named "count".
     */
    public static final String COL_RATE = "count";
    public static final String COL_NAME = "name";
    public static final String COL_CODE = "code";
    public static final String COL_PRICE_ROUND_TYPE = "price_round_type";
    /**
     * Decimal places used when aligning the converted price.
     */
    public static final String COL_PRICE_SCALE_TYPE = "number_param";
    public static final String COL_CURR_NO = "currno";
    public static final String COL_DES_CITY_CODE = "des_city_code";
    public static final String COL_DES_COUNTRY_CODE = "des_country_code";

    public static final String TABLE_LEGACY_EXCHANGE_RATE = "exchangerate";
    public static final String TABLE_LEGACY_CURRENCY_CODE = "currencycode";
    /**
     * The left join keeps a rate row even without a matching currencycode row, leaving the
     * currency columns null; bind the origin currency code first, then the destination one.
     */
    public static final SqlQuery QUERY_LOAD_EXCHANGE_RATE_PRICING_RULES_BY_ROUTE = QueryStatement.select("*").from(TABLE_LEGACY_EXCHANGE_RATE)
            .leftJoin(TABLE_LEGACY_CURRENCY_CODE).on(SqlColumn.column(TABLE_LEGACY_EXCHANGE_RATE, COL_DES_CURRENCY_TYPE), SqlColumn.column(TABLE_LEGACY_CURRENCY_CODE, COL_CURR_NO))
            .where(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_EXCHANGE_RATE, COL_ORIGIN_CURRENCY_TYPE), "?"))
            .and(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_EXCHANGE_RATE, COL_DES_CURRENCY_TYPE), "?")).toQuery();

    /**
     * The inner join drops rates whose target has no currencycode row; the single parameter is the
     * origin currency code.
     */
    public static final SqlQuery QUERY_EXCHANGE_RATE_PRICING_RULES_BY_ORIGIN_CITY_CODE =
            QueryStatement.select("*").from(TABLE_LEGACY_EXCHANGE_RATE)
                    .join(TABLE_LEGACY_CURRENCY_CODE).on(SqlColumn.column(TABLE_LEGACY_EXCHANGE_RATE, COL_DES_CURRENCY_TYPE), SqlColumn.column(TABLE_LEGACY_CURRENCY_CODE, COL_CURR_NO))
                    .where(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_EXCHANGE_RATE, COL_ORIGIN_CURRENCY_TYPE), "?")).toQuery();

    public static final String TABLE_LEGACY_ABROAD_CITY_CODE = "pd_abroad_city_code";
    /**
     * Finds the currency code for a destination city by joining its country code to
     * pd_abroad_area_code's areacode; the parameter is the city code.
     */
    public static final SqlQuery QUERY_CURRENCY_CODE_BY_CITY_CODE =
            QueryStatement.select("currency_code").from(TABLE_LEGACY_ABROAD_CITY_CODE)
                    .join("pd_abroad_area_code")
                    .on(SqlColumn.column("pd_abroad_area_code", COL_AREA_CODE),
                            SqlColumn.column(TABLE_LEGACY_ABROAD_CITY_CODE, COL_DES_COUNTRY_CODE))
                    .where(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_ABROAD_CITY_CODE, COL_DES_CITY_CODE), "?"))
                    .toQuery();


    /**
     * Distinct country codes for the city code bound to the parameter.
     */
    public static final SqlQuery QUERY_COUNTRY_CODE_BY_CITY_CODE =
            QueryStatement.selectDistinct(COL_DES_COUNTRY_CODE).from(TABLE_LEGACY_ABROAD_CITY_CODE)
                    .where(SqlExpression.equal(SqlColumn.column(COL_DES_CITY_CODE), "?"))
                    .toQuery();

    /**
     * Distinct currency names for the currency code bound to the parameter.
     */
    public static final SqlQuery QUERY_CURRENCY_NAME_BY_CURRENCY_CODE = QueryStatement.selectDistinct(COL_NAME)
            .from(TABLE_LEGACY_CURRENCY_CODE)
            .where(SqlExpression.equal(SqlColumn.column(COL_CODE), "?"))
            .toQuery();

    /**
     * Takes no parameters and lists every distinct currency code.
     */
    public static final SqlQuery QUERY_ALL_CURRENCY_CODES = QueryStatement.selectDistinct(COL_CODE)
            .from(TABLE_LEGACY_CURRENCY_CODE)
            .toQuery();

    /**
     * Reads the name from the joined currencycode columns, so the row must come from a query that
     * joins that table; the rounding strategy is read from price_round_type as an
     * ExchangeRatePriceAligner constant and the scale from number_param.
     */
    public static final ModelBuilder<ExchangeRatePricingRule> EXCHANGE_RATE_PRICING_RULE_BUILDER =
            new ModelBuilder<ExchangeRatePricingRule>() {
                @Override
                public ExchangeRatePricingRule buildModel(Cursor cursor) {
                    return new ExchangeRatePricingRule(
                            DatabaseActions.readCursorString(cursor, COL_NAME),
                            DatabaseActions.readCursorFloat(cursor, COL_RATE),
                            DatabaseActions.readCursorString(cursor, COL_ORIGIN_CURRENCY_TYPE),
                            DatabaseActions.readCursorString(cursor, COL_DES_CURRENCY_TYPE),
                            DatabaseActions.readCursorEnum(cursor, ExchangeRatePriceAligner.class, COL_PRICE_ROUND_TYPE),
                            DatabaseActions.readCursorInt(cursor, COL_PRICE_SCALE_TYPE));
                }
            };


    private String originCurrencyCode; //原寄地货币类型

    private String destinationCurrencyCode; //目的地货币类型

    private String currencyName;

    /**
     * Rate as read from the row; getExchangeRate truncates it before use.
     */
    private float exchangeRate;

    private ExchangeRatePriceAligner priceAligner;

    /**
     * Decimal places handed to the aligner.
     */
    private int scale;


    /**
     * Rate 1, NONE aligner, scale 0 and null currency codes; its two overrides return any price
     * unchanged and report that no conversion is needed.
     */
    public static final ExchangeRatePricingRule EMPTY = new ExchangeRatePricingRule("", 1, null, null, ExchangeRatePriceAligner.NONE, 0) {
        @Override
        public float calculateExchangeRatePrice(float totalPrice) {
            return totalPrice;
        }

        @Override
        public boolean isNeedChange() {
            return false;
        }
    };


    public ExchangeRatePricingRule(String currencyName, float exchangeRate, String originCurrencyCodeType, String destinationCurrencyCode, ExchangeRatePriceAligner priceAligner,  int scale) {

        this.currencyName = currencyName;
        this.exchangeRate = exchangeRate;
        this.originCurrencyCode = originCurrencyCodeType;
        this.destinationCurrencyCode = destinationCurrencyCode;
        this.priceAligner = priceAligner;
        this.scale = scale;
    }

    public float getExchangeRate() {
        // Truncates the stored rate to four decimals toward negative infinity, working from its
        // shortest decimal form, so 0.15687 becomes 0.1568.
        BigDecimal exchangeRateDecimal = new BigDecimal(Float.toString(exchangeRate));
        return exchangeRateDecimal.setScale(4, RoundingMode.FLOOR).floatValue();
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getScale() {
        return scale;
    }

    public ExchangeRatePriceAligner getPriceAligner() {
        return priceAligner;
    }

    /**
     * Multiplies by the truncated rate, then aligns to scale places. For example, 100 × 0.1568
     * gives 15.68, which HALF_UP at scale 1 makes 15.7. The NONE aligner keeps 15.68.
     */
    public float calculateExchangeRatePrice(float price) {
        // The product is computed in float before the aligner rounds it.
        float exchangeRatePrice = price * getExchangeRate();

        return priceAligner.getExchangeRatePrice(exchangeRatePrice, scale);
    }

    public boolean isNeedChange() {
        // Every loaded rule reports true; EMPTY is the one instance that overrides it to false.
        return true;
    }


    public String getOriginCurrencyCode() {
        return originCurrencyCode;
    }

    public String getDestinationCurrencyCode() {
        return destinationCurrencyCode;
    }
}
