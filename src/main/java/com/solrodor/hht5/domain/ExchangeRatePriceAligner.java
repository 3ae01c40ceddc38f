/*
 * Rounding strategies applied to a converted price. NONE returns the price as is, and the other
 * three round it to a given number of decimal places through BigDecimal with the matching
 * RoundingMode.
 */
package com.solrodor.hht5.domain;

import java.math.BigDecimal;
import java.math.RoundingMode;

public enum ExchangeRatePriceAligner {
    NONE {
        @Override
        public float getExchangeRatePrice(float exchangeRatePrice, int decimalPlacesNum) {
            // NONE leaves the converted price unrounded.
            return exchangeRatePrice;
        }
    },
    HALF_UP {
        @Override
        public float getExchangeRatePrice(float exchangeRatePrice, int decimalPlacesNum) {
            return calculateExchangedPrice(exchangeRatePrice, decimalPlacesNum, HALF_UP);
        }
    },
    CEIL {
        @Override
        public float getExchangeRatePrice(float exchangeRatePrice, int decimalPlacesNum) {
            return calculateExchangedPrice(exchangeRatePrice, decimalPlacesNum, CEIL);
        }
    },
    FLOOR {
        @Override
        public float getExchangeRatePrice(float exchangeRatePrice, int decimalPlacesNum) {
            return calculateExchangedPrice(exchangeRatePrice, decimalPlacesNum, FLOOR);
        }
    };

    public abstract float getExchangeRatePrice(float exchangeRatePrice, int decimalPlacesNum);

    /**
     * The int parameter is the number of decimal places, and roundType picks the mode.
     */
    private static float calculateExchangedPrice(float exchangeRatePrice, int type, ExchangeRatePriceAligner roundType) {
        // The float's shortest decimal form is used, so 0.1f is taken as 0.1 and CEIL at 1 place gives 0.1.
        BigDecimal exchangePrice = new BigDecimal(Float.toString(exchangeRatePrice));

        // At one place, 15.68 becomes 15.7 under HALF_UP and CEIL and 15.6 under FLOOR; CEIL and
        // FLOOR go toward positive and negative infinity, so -15.68 gives -15.6 and -15.7
        // respectively.
        return exchangePrice.setScale(type, getRoundType(roundType)).floatValue();
    }

    private static RoundingMode getRoundType(ExchangeRatePriceAligner roundType) {
        // HALF_UP is also the fallback for NONE, which never calls this method.
        RoundingMode mode = RoundingMode.HALF_UP;
        switch (roundType) {
            case HALF_UP:
                mode = RoundingMode.HALF_UP;
                break;
            case CEIL:
                mode = RoundingMode.CEILING;
                break;
            case FLOOR:
                mode = RoundingMode.FLOOR;
                break;
        }

        return mode;
    }

}
