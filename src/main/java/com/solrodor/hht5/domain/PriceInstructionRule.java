/*
 * Extends PricingRule with the start and maximum weights of a price row from pd_price_cur, and a
 * way to name its product. The query lists rows for an origin and a destination zone, highest
 * limit type code first. The builder reads each row into a rule with its aligners, weights and
 * product type. getProductName matches that product type against the loaded service types.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.ServiceTypeHelper;
import com.solrodor.hht5.database.utils.ServiceTypeLoader;

import java.util.List;

public class PriceInstructionRule extends PricingRule {
    public static final SqlQuery QUERY_LOAD_PRICING_RULES_BY_ORIGIN_CODE_AND_DESTINATION_CODE = QueryStatement.select("*")
            .from("pd_price_cur")
            .where(SqlExpression.equal("source_zone_code", "?"))
            .and(SqlExpression.equal("dest_zone_code", "?"))
            .orderBy("limit_type_code", "DESC")
            .toQuery();

    public static final ModelBuilder<PriceInstructionRule> PRICING_RULE_BUILDER = new ModelBuilder<PriceInstructionRule>() {
        @Override
        public PriceInstructionRule buildModel(Cursor cursor) {
            // Arguments go to PricingRule as base weight, base price, additional price per weight,
            // weight aligner and price aligner. The price aligner is read from
            // price_round_type_code as a PriceAligner constant by DatabaseActions.readCursorEnum.
            PriceInstructionRule result = new PriceInstructionRule(
                    DatabaseActions.readCursorFloat(cursor, "base_weight_qty"),
                    DatabaseActions.readCursorFloat(cursor, "base_price"),
                    DatabaseActions.readCursorFloat(cursor, "weight_price_qty"),
                    getWeightAligner(cursor),
                    DatabaseActions.readCursorEnum(cursor, PriceAligner.class, "price_round_type_code")
            );
            // The weights stay strings as read, and the builder can set these private fields
            // directly because it is declared inside the class.
            result.maxWeight = DatabaseActions.readCursorString(cursor, "max_weight_qty");
            result.startWeight = DatabaseActions.readCursorString(cursor, "start_weight_qty");
            result.setProductType(new ProductType(
                    DatabaseActions.readCursorString(cursor, "cargo_type_code"),
                    DatabaseActions.readCursorString(cursor, "distance_type_code"),
                    DatabaseActions.readCursorString(cursor, "express_type_code"),
                    DatabaseActions.readCursorString(cursor, "limit_type_code")
            ));
            // Called after the ProductType built just above, so this result from
            // SHIPMENT_TYPE_BUILDER is the one passed last to setProductType.
            result.setProductType(ProductType.SHIPMENT_TYPE_BUILDER.buildModel(cursor));
            return result;
        }

        // Reads weight_round_type_code as an int and lets WeightAligner.parseWeightAligner choose
        // the aligner for it.
        private WeightAligner getWeightAligner(Cursor cursor) {
            int weightAlignerCode = cursor.getInt(DatabaseActions.getColumnIndex(cursor, "weight_round_type_code"));
            return WeightAligner.parseWeightAligner(weightAlignerCode);
        }
    };
    private String startWeight;
    private String maxWeight;

    public PriceInstructionRule(float baseWeight, float basePrice, float additionalPrice, WeightAligner weightAligner, PriceAligner priceAligner) {
        super(baseWeight, basePrice, additionalPrice, weightAligner, priceAligner);
    }

    public String getStartWeight() {
        return startWeight;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    /**
     * Creates a ServiceTypeLoader and loads all service types on every call, then finds the one
     * for this rule's product type. No match gives an empty string.
     */
    public String getProductName() {
        List<ServiceType> allServiceType = new ServiceTypeLoader().getServiceTypes();
        ServiceType serviceType = ServiceTypeHelper.findServiceTypeByProductType(allServiceType, super.getProductType());
        return serviceType == null ? "" : serviceType.getName();
    }
}
