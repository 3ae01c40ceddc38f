/*
 * Models one freight pricing rule and computes a price from a parcel weight. The rules are read
 * from the current table or the preparation table through the two query constants, and
 * PRICING_RULE_BUILDER turns each cursor row into a rule with its ProductType taken from the same
 * row. calculatePrice aligns the weight, applies base price plus a per-unit rate above the base
 * weight, then aligns the result. EMPTY and BACK_BILL_RULE are shared fixed rules that override
 * pricing and type lookups instead of using stored values.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.PropertyUtil;

import java.io.Serializable;

public class PricingRule implements Serializable {

    public static final String TABLE_LEGACY_PRICING_RULE = "pd_price_cur";
    public static final String TABLE_LEGACY_PRICING_RULE_PREPARATION = "pd_price_pre";

    public static final String COL_PRICE_ID = "price_id";
    public static final String COL_CARGO_TYPE = "cargo_type_code";
    public static final String COL_LIMIT_TYPE = "limit_type_code";
    public static final String COL_DISTANCE_TYPE = "distance_type_code";
    public static final String COL_EXPRESS_TYPE = "express_type_code";
    public static final String COL_ORIGIN_CODE = "source_zone_code";
    public static final String COL_DESTINATION_CODE = "dest_zone_code";
    public static final String COL_WEIGHT_LOWER_BOUND = "start_weight_qty";
    public static final String COL_WEIGHT_UPPER_BOUND = "max_weight_qty";
    public static final String COL_BASE_WEIGHT = "base_weight_qty";
    public static final String COL_BASE_PRICE = "base_price";
    public static final String COL_ADDITIONAL_RATE = "weight_price_qty";
    public static final String COL_WEIGHT_ALIGNER = "weight_round_type_code";
    public static final String COL_PRICE_ALIGNER = "price_round_type_code";
    public static final String COL_VALIDATE_TIME = "validate_tm";
    public static final String COL_INVALID_TIME = "invalid_hht_tm";
    public static final String COL_PREPARATION_DATE = "pre_date";

    private final float baseWeight, basePrice, additionalRate;
    private final WeightAligner weightAligner;
    private final PriceAligner priceAligner;
    /**
     * Starts as ProductType.EMPTY in the constructor and is replaced by the builder or by
     * setProductType.
     */
    private ProductType productType;
    /**
     * Left null by the constructor until setServiceType is called; only the two fixed rules return
     * a value without it.
     */
    private ServiceType serviceType;

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(final ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Only the pricing inputs are fixed here; product and service types are attached afterwards.
     */
    public PricingRule(final float baseWeight, final float basePrice, final float additionalRate, final WeightAligner weightAligner, final PriceAligner priceAligner) {
        this.baseWeight = baseWeight;
        this.basePrice = basePrice;
        this.additionalRate = additionalRate;
        this.weightAligner = weightAligner;
        this.priceAligner = priceAligner;
        productType = ProductType.EMPTY;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public float getBaseWeight() {
        return baseWeight;
    }

    public float getAdditionalRate() {
        return additionalRate;
    }

    public WeightAligner getWeightAligner() {
        return weightAligner;
    }

    public PriceAligner getPriceAligner() {
        return priceAligner;
    }

    /**
     * Weight is aligned first, then base price plus the excess over the base weight times the rate
     * is aligned. E.g. base price 10, base weight 1, rate 2 and an aligned weight of 3 give 10 +
     * (3 - 1) * 2 = 14 before price alignment; an aligned weight of 0.5 gives 9, below the base
     * price.
     */
    public float calculatePrice(final float weight) {
        final float alignedWeight = weightAligner.alignWeight(weight);
        final float price = basePrice + (alignedWeight - baseWeight) * additionalRate;
        return priceAligner.alignPrice(price);
    }

    public void setProductType(final ProductType productType) {
        this.productType = productType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isWeightOutOfRange(final float weight) {
        return false;
    }

    /**
     * Compares with the literal on the left, so a null cargo type yields false instead of
     * throwing.
     */
    public boolean isTinyExpress() {
        return "SP607".equals(productType.getCargoType());
    }

    /**
     * Binds six parameters in order: origin, destination, weight twice (lower bound <= weight <=
     * upper bound), validity time, and the invalidation time, which must be later unless it is
     * null. The subquery drops any price id that also has a preparation row on the same route
     * dated on or before today's local date (yyyyMMdd), so an active prepared rule replaces the
     * current one. Rows are grouped by price id and sorted by ascending lower weight bound.
     */
    public static final SqlQuery QUERY_LOAD_PRICING_RULES_BY_ROUTE_AND_WEIGHT = QueryStatement.select("*")
            .from(TABLE_LEGACY_PRICING_RULE)
            .where(SqlExpression.equal(COL_ORIGIN_CODE, "?"))
            .and(SqlExpression.equal(COL_DESTINATION_CODE, "?"))
            .and(SqlExpression.expression(COL_WEIGHT_LOWER_BOUND, "<=", "?"))
            .and(SqlExpression.expression(COL_WEIGHT_UPPER_BOUND, ">=", "?"))
            .and(SqlExpression.expression(COL_VALIDATE_TIME, "<=", "?"))
            .and(SqlExpression.isNull(COL_INVALID_TIME).or(SqlExpression.expression(COL_INVALID_TIME, ">", "?")))
            .and(SqlExpression.expression(COL_PRICE_ID, "NOT IN",
                    SqlExpression.expression(QueryStatement.select(COL_PRICE_ID).from(TABLE_LEGACY_PRICING_RULE_PREPARATION)
                            .where(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_PRICING_RULE, COL_ORIGIN_CODE), SqlColumn.column(TABLE_LEGACY_PRICING_RULE_PREPARATION, COL_ORIGIN_CODE)))
                            .and(SqlExpression.equal(SqlColumn.column(TABLE_LEGACY_PRICING_RULE, COL_DESTINATION_CODE), SqlColumn.column(TABLE_LEGACY_PRICING_RULE_PREPARATION, COL_DESTINATION_CODE)))
                            .and(SqlExpression.expression(SqlColumn.column(TABLE_LEGACY_PRICING_RULE_PREPARATION, COL_PREPARATION_DATE), "<=", "strftime('%Y%m%d', 'now', 'localtime')"))
                    )
            ))
            .groupBy(COL_PRICE_ID)
            .orderBy(COL_WEIGHT_LOWER_BOUND, "ASC")
            .toQuery();

    /**
     * Binds seven parameters in order: origin, destination, weight twice, validity time,
     * preparation date, then invalidation time. The preparation date sits sixth here, unlike the
     * current-rule query, where the invalidation time is sixth.
     */
    public static final SqlQuery QUERY_LOAD_PRICING_RULES_PREPARATION_BY_ROUTE_AND_WEIGHT = QueryStatement.select("*")
            .from(TABLE_LEGACY_PRICING_RULE_PREPARATION)
            .where(SqlExpression.equal(COL_ORIGIN_CODE, "?"))
            .and(SqlExpression.equal(COL_DESTINATION_CODE, "?"))
            .and(SqlExpression.expression(COL_WEIGHT_LOWER_BOUND, "<=", "?"))
            .and(SqlExpression.expression(COL_WEIGHT_UPPER_BOUND, ">=", "?"))
            .and(SqlExpression.expression(COL_VALIDATE_TIME, "<=", "?"))
            .and(SqlExpression.expression(COL_PREPARATION_DATE, "<=", "?"))
            .and("(invalid_hht_tm is NULL or " + SqlExpression.expression(COL_INVALID_TIME, ">", "?") + ")")
            .groupBy(COL_PRICE_ID)
            .orderBy(COL_WEIGHT_LOWER_BOUND, "ASC")
            .toQuery();

    /**
     * Reads the row's base weight, base price and rate, both aligners, and the four product type
     * codes, so the cursor must include all of those columns.
     */
    public static final ModelBuilder<PricingRule> PRICING_RULE_BUILDER = new ModelBuilder<PricingRule>() {

        @Override
        public PricingRule buildModel(Cursor cursor) {
            final PricingRule pricingRule = new PricingRule(
                    DatabaseActions.readCursorFloat(cursor, COL_BASE_WEIGHT),
                    DatabaseActions.readCursorFloat(cursor, COL_BASE_PRICE),
                    DatabaseActions.readCursorFloat(cursor, COL_ADDITIONAL_RATE),
                    getWeightAligner(cursor),
                    DatabaseActions.readCursorEnum(cursor, PriceAligner.class, COL_PRICE_ALIGNER));
            pricingRule.setProductType(ProductType.SHIPMENT_TYPE_BUILDER.buildModel(cursor));
            return pricingRule;
        }

        // The weight aligner is stored as an integer code and mapped by
        // WeightAligner.parseWeightAligner, whereas the price aligner is read directly as an enum.
        private WeightAligner getWeightAligner(Cursor cursor) {
            final int weightAlignerCode = cursor.getInt(DatabaseActions.getColumnIndex(cursor, PricingRule.COL_WEIGHT_ALIGNER));
            return WeightAligner.parseWeightAligner(weightAlignerCode);
        }

    };

    /**
     * Shared placeholder rule that prices every weight at 0. Its product and service type getters
     * ignore the setters, so changes made through them on this instance never show.
     */
    public static final PricingRule EMPTY = new PricingRule(0, 0, 0, WeightAligner.ROUND, PriceAligner.KEEP) {
        @Override
        public float calculatePrice(final float weight) {
            return 0.0f;
        }

        @Override
        public ProductType getProductType() {
            // The feature flag is checked on every call, so the returned type follows the flag's
            // current value.
            return PropertyUtil.propertyUtil().isFeatureEnabled("feature.simplify.version.enabled") ?
                    ProductType.EMPTY_FOR_SIMPLIFY_VERSION : ProductType.EMPTY;
        }

        @Override
        public ServiceType getServiceType() {
            return ServiceType.EMPTY;
        }
    };

    /**
     * Fixed rule charging 5 for any weight, with the back-bill product and service types
     * regardless of what is set on it.
     */
    public static final PricingRule BACK_BILL_RULE = new PricingRule(0, 0, 0, WeightAligner.ROUND, PriceAligner.ROUND) {
        @Override
        public float calculatePrice(final float weight) {
            return 5f;
        }

        @Override
        public ProductType getProductType() {
            return ProductType.BACK_BILL_PRODUCT_TYPE;
        }

        @Override
        public ServiceType getServiceType() {
            return ServiceType.BACK_BILL;
        }
    };

}
