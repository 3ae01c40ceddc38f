/*
 * Maps a declared value to its insurance fee and two flags. Constants.MAX_INSURANCE_VALUE is the
 * upper bound both for charging a fee and for the special-security range.
 */
package com.solrodor.hht5.valueadded;

import com.solrodor.hht5.util.Constants;

public class ValueInsuranceRule {

    public static float calculatePrice(final float declaredValue) {

        if (declaredValue <= 0f || declaredValue > Constants.MAX_INSURANCE_VALUE) {
            return 0f;
        } else if (declaredValue <= 500f) {
            return 1f;
        } else if (declaredValue <= 1000f) {
            return 2f;
        } else {
            // Above 1000 the fee is 0.5% rounded to the nearest whole unit: 1234 gives 6.17, which
            // rounds to 6.
            return Math.round(declaredValue * 0.005f);
        }
    }


    public static boolean isSpecialSecurity(final float declaredValue) {

        return declaredValue > 20000 && declaredValue <= Constants.MAX_INSURANCE_VALUE;
    }


    public static boolean isExceedLimit(final float declaredValue) {

        return declaredValue > Constants.MAX_INSURANCE_VALUE;
    }

}
