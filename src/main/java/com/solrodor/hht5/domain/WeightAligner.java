/*
 * Rounding rules for weights, each with a localized name and a stored code. parseWeightAligner
 * maps an integer code back to a rule, and each constant's alignWeight applies that rule.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public enum WeightAligner implements Persistable {
    NOT_FOUND(R.string.not_round, "-1") {
        @Override
        public float alignWeight(float weight) {
            // No rounding: the weight is kept as it is.
            return weight;
        }
    },
    ROUND(R.string.round, "0") {
        @Override
        public float alignWeight(float weight) {
            // Math.round on a float rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
            return Math.round(weight);
        }
    },
    HALF_ROUND(R.string.half_round, "1") {
        @Override
        public float alignWeight(float weight) {
            // Doubling, rounding and then halving snaps the weight to the nearest 0.5: 2.3 becomes
            // 4.6, rounds to 5 and gives 2.5.
            return (float) Math.round(2 * weight)/ 2;
        }
    },
    HALF_CEIL(R.string.half_ceil, "3") {
        @Override
        public float alignWeight(float weight) {
            // Uses the same doubling but rounds up to the next 0.5: 2.1 becomes 4.2, ceils to 5
            // and gives 2.5, while 2.0 stays 2.0.
            return (float)Math.ceil((2 * weight))/ 2;
        }
    },
    CEIL(R.string.ceil, "4") {
        @Override
        public float alignWeight(float weight) {
            return (float)Math.ceil(weight);
        }
    };

    private int persistableName;
    private String persistableValue;

    WeightAligner(int persistableName, String persistableValue) {
        this.persistableName = persistableName;
        this.persistableValue = persistableValue;
    }

    public String getPersistableName() {
        return HHT5Application.getInstance().getString(persistableName);
    }

    @Override
    public String getPersistableValue() {
        return persistableValue;
    }

    public static WeightAligner parseWeightAligner(int weightAlignerCode) {
        WeightAligner weightAligner;
        // The codes match the persistable values; 2 has no rule, so it and any other unknown code
        // fall to NOT_FOUND.
        switch (weightAlignerCode) {
            case 0:
                weightAligner = ROUND;
                break;
            case 1:
                weightAligner = HALF_ROUND;
                break;
            case 3:
                weightAligner = HALF_CEIL;
                break;
            case 4:
                weightAligner = CEIL;
                break;
            default:
                weightAligner = NOT_FOUND;
        }
        return weightAligner;
    }

    public abstract float alignWeight(float weight);
}
