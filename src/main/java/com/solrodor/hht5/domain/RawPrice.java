/*
 * Holds the weight-banded price table for one origin/destination zone pair and computes a shipping
 * price from a weight. The two queries read current price rows, and the two builders turn each row
 * into a RawPrice header or a PriceRange band. transform then attaches each RawPrice's bands by
 * matching priceId, and it must run before calculatePrice or isWeightOutOfRange, which read the
 * band list. Band lookup assumes the bands keep the query's ascending start_weight_qty order,
 * because the first band whose maximum exceeds the weight wins.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;

import java.io.Serializable;
import java.util.List;

public class RawPrice extends PricingRule {

    /**
     * Placeholders bind in order: source zone, destination zone, the time compared with
     * validate_tm, and the time compared with invalid_hht_tm. A row counts when it is already
     * valid and either has no invalid time or becomes invalid later. Any price_id that also
     * appears in pd_price_pre for the same route with a pre_date up to today's local YYYYMMDD date
     * is left out. Every band row is returned, in ascending start weight.
     */
    public static final SqlQuery QUERY_ALL_PRICE_BY_ROUTE = QueryStatement.select("*").from("pd_price_cur")
            .where(SqlExpression.equal("source_zone_code", "?")).and(SqlExpression.equal("dest_zone_code", "?"))
            .and(SqlExpression.expression("validate_tm", "<=", "?"))
            .and(SqlExpression.isNull("invalid_hht_tm").or(SqlExpression.expression("invalid_hht_tm", ">", "?")))
            .and(SqlExpression.expression("price_id", "NOT IN", SqlExpression.expression(
                            QueryStatement.select("price_id").from("pd_price_pre")
                                    .where(SqlExpression.equal(SqlColumn.column("pd_price_cur", "source_zone_code"),
                                            SqlColumn.column("pd_price_pre", "source_zone_code")
                                    ))
                                    .and(SqlExpression.equal(SqlColumn.column("pd_price_cur", "dest_zone_code"),
                                            SqlColumn.column("pd_price_pre", "dest_zone_code")
                                    ))
                                    .and(SqlExpression
                                            .expression(SqlColumn.column("pd_price_pre", "pre_date"),
                                                    "<=", "strftime('%Y%m%d', 'now', 'localtime')"))
                    )
            ))
            .orderBy("start_weight_qty", "ASC").toQuery();

    /**
     * Builds only the header of a price: its id and product type. Its weight bands are filled in
     * later by transform.
     */
    public static class RawPriceBuilder implements ModelBuilder<RawPrice> {
        @Override
        public RawPrice buildModel(Cursor cursor) {
            // The pricing values are copied from the EMPTY rule, so the header's own base values
            // are placeholders. Real prices come from the attached PriceRange bands.
            RawPrice rawPrice = new RawPrice(EMPTY.getBaseWeight(), EMPTY.getBasePrice(), EMPTY.getAdditionalRate(), EMPTY.getWeightAligner(), EMPTY.getPriceAligner());
            rawPrice.priceId = DatabaseActions.readCursorLong(cursor, "price_id");
            rawPrice.setProductType(ProductType.SHIPMENT_TYPE_BUILDER.buildModel(cursor));
            return rawPrice;
        }
    }

    /**
     * Builds one weight band from a row. A band carries its start and maximum weight, its base
     * pricing and both aligners.
     */
    public static class PriceRangeBuilder implements ModelBuilder<PriceRange> {

        @Override
        public PriceRange buildModel(Cursor cursor) {
            PriceRange priceRange = new PriceRange(
                    DatabaseActions.readCursorFloat(cursor, "base_weight_qty"),
                    DatabaseActions.readCursorFloat(cursor, "base_price"),
                    DatabaseActions.readCursorFloat(cursor, "weight_price_qty"),
                    DatabaseActions.readCursorFloat(cursor, "start_weight_qty"),
                    DatabaseActions.readCursorFloat(cursor, "max_weight_qty"),
                    getWeightAligner(cursor),
                    DatabaseActions.readCursorEnum(cursor, PriceAligner.class, "price_round_type_code"));
            // Kept so transform can match this band to its RawPrice header.
            priceRange.priceId = DatabaseActions.readCursorLong(cursor, "price_id");
            return priceRange;
        }

        /**
         * The weight rounding type is stored as an integer code. The price rounding type is read
         * as an enum.
         */
        private WeightAligner getWeightAligner(Cursor cursor) {
            int weightAlignerCode = cursor.getInt(DatabaseActions.getColumnIndex(cursor, "weight_round_type_code"));
            return WeightAligner.parseWeightAligner(weightAlignerCode);
        }
    }

    private long priceId;
    /**
     * Starts empty and is replaced by transform, so it stays empty until that call.
     */
    private List<PriceRange> pricingRangeList = Lists.newArrayList();

    public RawPrice(float baseWeight, float basePrice, float additionalRate, WeightAligner weightAligner, PriceAligner priceAligner) {
        super(baseWeight, basePrice, additionalRate, weightAligner, priceAligner);
    }

    public long getPriceId() {
        return priceId;
    }

    @Override
    public float calculatePrice(final float weight){
        // With no bands, the EMPTY band has a start weight of 0. For any weight of 0 or more, the
        // code then reaches getLast, which throws on an empty list.
        PriceRange firstPriceRange = Iterables.getFirst(pricingRangeList, PriceRange.EMPTY);

        // Weights below the first band's start are charged as if they weighed exactly that start
        // weight.
        if (weight < firstPriceRange.startWeight) {
            return firstPriceRange.calculatePrice(firstPriceRange.startWeight);
        }else{
            PriceRange lastPriceRange = Iterables.getLast(pricingRangeList);
            // The open interval used by isInRange excludes its upper bound, so a weight equal to
            // the last band's maximum would match no band. It is therefore priced by the last band
            // here.
            if (weight == lastPriceRange.maxWeight) {
                return lastPriceRange.calculatePrice(weight);
            } else {
                // Takes the first band, in list order, whose open interval (0, maxWeight) contains
                // the weight. With bands ending at 1 and 5, a weight of 0.5 picks the first band,
                // 1 picks the second and 7 finds nothing. The EMPTY fallback then prices it at 0.
                PriceRange priceRange = Iterables.find(pricingRangeList, new Predicate<PriceRange>() {
                    @Override
                    public boolean apply(PriceRange priceRange) {
                        return isInRange(priceRange, weight);
                    }
                }, PriceRange.EMPTY);
                return priceRange.calculatePrice(weight);
            }
        }
    }

    @Override
    public boolean isWeightOutOfRange(final float weight) {
        // A weight equal to the last band's maximum is never out of range. Otherwise, a weight is
        // out of range when a tiny-express rule gets more than 0.5, or when no band's open
        // interval holds it. Weights of 0 or below therefore count as out of range.
        return !isEqualsLastMaxWeight(weight) &&
                (isGreaterThanMaxWeightWhenTinyExpress(weight) || Iterables.all(pricingRangeList, new Predicate<PriceRange>() {
                    @Override
                    public boolean apply(PriceRange priceRange) {
                        return !isInRange(priceRange, weight);
                    }
                }));
    }

    private boolean isEqualsLastMaxWeight(float weight) {
        return weight == Iterables.getLast(pricingRangeList).maxWeight;
    }

    private boolean isGreaterThanMaxWeightWhenTinyExpress(float weight) {
        return isTinyExpress() && weight > 0.5;
    }

    private boolean isInRange(PriceRange priceRange, float weight) {
        // Only the upper bound is checked, so the lower bound of every band is 0 rather than its
        // start weight. Band order decides which band matches.
        return Range.open(0f, priceRange.maxWeight).contains(weight);
    }


    /**
     * Mutates each RawPrice in place and returns the same list. Each header gets the bands whose
     * priceId equals its own, in their input order. Bands that match no header are dropped. The
     * work grows with headers times bands.
     */
    public static List<RawPrice> transform(List<RawPrice> rawPriceList, List<PriceRange> priceRanges) {
        for (final RawPrice rawPrice : rawPriceList) {
            Iterable<PriceRange> transform = Iterables.filter(priceRanges, new Predicate<PriceRange>() {
                @Override
                public boolean apply(PriceRange priceRange) {
                    return priceRange.priceId == rawPrice.priceId;
                }
            });
            rawPrice.pricingRangeList = Lists.newArrayList(transform);
        }
        return rawPriceList;
    }

    /**
     * Uses the same filter as QUERY_ALL_PRICE_BY_ROUTE, with the same four placeholders. Grouping
     * by price_id yields one row per price, which suits RawPriceBuilder.
     */
    public static final SqlQuery QUERY_ALL_PRICE_ID_WITH_DISTINCT_BY_ROUTE = QueryStatement.select("*").from("pd_price_cur")
            .where(SqlExpression.equal("source_zone_code", "?")).and(SqlExpression.equal("dest_zone_code", "?"))
            .and(SqlExpression.expression("validate_tm", "<=", "?"))
            .and(SqlExpression.isNull("invalid_hht_tm").or(SqlExpression.expression("invalid_hht_tm", ">", "?")))
            .and(SqlExpression.expression("price_id", "NOT IN", SqlExpression.expression(
                            QueryStatement.select("price_id").from("pd_price_pre")
                                    .where(SqlExpression.equal(SqlColumn.column("pd_price_cur", "source_zone_code"),
                                            SqlColumn.column("pd_price_pre", "source_zone_code")
                                    ))
                                    .and(SqlExpression.equal(SqlColumn.column("pd_price_cur", "dest_zone_code"),
                                            SqlColumn.column("pd_price_pre", "dest_zone_code")
                                    ))
                                    .and(SqlExpression
                                            .expression(SqlColumn.column("pd_price_pre", "pre_date"),
                                                    "<=", "strftime('%Y%m%d', 'now', 'localtime')"))
                    )
            ))
            .groupBy("price_id").orderBy("start_weight_qty", "ASC").toQuery();

    /**
     * One weight band of a price. It is serializable, so it can travel with the objects that hold
     * it.
     */
    public static class PriceRange implements Serializable {

        /**
         * A band that prices every weight at 0. It is returned when a lookup finds no band.
         */
        public static final PriceRange EMPTY = new PriceRange(0f, 0f, 0f, 0f, 0f, WeightAligner.ROUND, PriceAligner.KEEP) {
            @Override
            public float calculatePrice(float weight) {
                return 0;
            }
        };
        private long priceId;
        private final float basePrice;
        private final float startWeight;
        private final float baseWeight;
        private final float maxWeight;
        private final float additionalRate;
        private final WeightAligner weightAligner;
        private final PriceAligner priceAligner;

        public PriceRange(float baseWeight, float basePrice, float additionalRate, float startWeight, float maxWeight, WeightAligner weightAligner, PriceAligner priceAligner) {
            this.basePrice = basePrice;
            this.startWeight = startWeight;
            this.baseWeight = baseWeight;
            this.maxWeight = maxWeight;
            this.additionalRate = additionalRate;
            this.weightAligner = weightAligner;
            this.priceAligner = priceAligner;
        }

        public float calculatePrice(final float weight){
            float alignedWeight = weightAligner.alignWeight(weight);
            // The price grows linearly beyond the base weight. For example, base price 12, base
            // weight 1, rate 2 and an aligned weight of 3 give 12 + (3 - 1) * 2 = 16 before price
            // rounding.
            float price = basePrice + ((alignedWeight - baseWeight) * additionalRate);
            return priceAligner.alignPrice(price);
        }
    }
}
