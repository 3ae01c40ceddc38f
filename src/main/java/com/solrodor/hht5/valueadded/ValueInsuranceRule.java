package com.solrodor.hht5.valueadded;

public class ValueInsuranceRule {

    /**
     * Example: 500 gives 1, 1000 gives 2, and 1500 gives round(7.5) = 8. Zero, negatives and
     * values above 300000 give 0.
     */
    public static float calculatePrice(final float declaredValue) {

        if (declaredValue <= 0f || declaredValue > 300000f) {
            return 0f;
        } else if (declaredValue <= 500f) {
            return 1f;
        } else if (declaredValue <= 1000f) {
            return 2f;
        } else {
            return Math.round(declaredValue * 0.005f);
        }
    }


    public static boolean isSpecialSecurity(final float declaredValue) {

        return declaredValue > 20000 && declaredValue <= 300000;
    }


    public static boolean isExceedLimit(final float declaredValue) {

        return declaredValue > 300000;
    }

}
