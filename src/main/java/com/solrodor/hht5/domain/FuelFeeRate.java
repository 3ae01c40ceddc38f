/*
 * Represents a fuel surcharge rate looked up in the pd_fuel_rates table. A query keyed on origin,
 * destination, cargo type and a weight threshold finds matching rows, and the builder keeps only
 * each row's fuel_rate. EMPTY is a shared instance with rate 0 whose getApplicable returns false,
 * letting callers tell a lookup that found nothing from a real rate, since an ordinary FuelFeeRate
 * reports true.
 */
package com.solrodor.hht5.domain;

import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.query.SqlExpression.expression;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorFloat;

import android.database.Cursor;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;

import java.io.Serializable;

public class FuelFeeRate implements Serializable {
    public static final String TABLE_PD_FUEL_RATES = "pd_fuel_rates";

    public static final FuelFeeRate EMPTY = new EmptyFuelFeeRate();

    private float fuelRate;

    public static final String COL_ID = "id";
    public static final String COL_ORIGIN_CODE = "source_code";
    public static final String COL_DESTINATION_CODE = "dest_code";
    public static final String COL_CARGO_TYPE_CODE = "cargo_type_code";
    public static final String COL_START_WEIGHT = "start_weight";
    public static final String COL_FUEL_COST = "fuel_cost";
    public static final String COL_FUEL_RATE = "fuel_rate";
    public static final String COL_VALIDATE_TM = "validate_tm";
    public static final String COL_IN_VALIDATE_TM = "invalidate_tm";
    public static final String COL_MODIFIED_TM = "modified_tm";

    public static final ModelBuilder<FuelFeeRate> FUEL_FEE_RATE_BUILDER = new ModelBuilder<FuelFeeRate>() {
        @Override
        public FuelFeeRate buildModel(Cursor cursor) {
            // Only fuel_rate is read; the other column constants describe the table but are not
            // copied into the model.
            return new FuelFeeRate(readCursorFloat(cursor, COL_FUEL_RATE));
        }
    };

    /**
     * The four ? placeholders bind in order: origin code, destination code, cargo type code, then
     * a weight; a row matches when its start_weight is at or below that weight, so several weight
     * bands can match one call.
     */
    public static SqlQuery QUERY_FUEL_AMT_BY_CONDITION = QueryStatement.select("*")
            .from(TABLE_PD_FUEL_RATES)
            .where(equal(COL_ORIGIN_CODE, "?"))
            .and(equal(COL_DESTINATION_CODE, "?"))
            .and(equal(COL_CARGO_TYPE_CODE, "?"))
            .and(expression(COL_START_WEIGHT, "<=", "?"))
            .toQuery();

    private static class EmptyFuelFeeRate extends FuelFeeRate {

        public EmptyFuelFeeRate() {
            super(0.0f);
        }

        /**
         * Marks the 0.0 rate held by EMPTY as not applicable, overriding the base class's true.
         */
        @Override
        public boolean getApplicable() {
            return false;
        }
    }

    public FuelFeeRate(float fuelRate) {
        this.fuelRate = fuelRate;
    }

    public float getFuelRate() {
        return fuelRate;
    }

    public boolean getApplicable() {
        return true;
    }
}
