package com.solrodor.hht5.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The "no rounding" choices of the price tables keep the computed value as it is.
 */
public class PricingRoundingTest {

    @Test
    public void aWeightThatIsNotRoundedIsPricedAsWeighed() {
        PricingRule rule = new PricingRule(1, 12, 2, WeightAligner.parseWeightAligner(-1), PriceAligner.KEEP);
        assertEquals(15f, rule.calculatePrice(2.5f), 0f);
    }

    @Test
    public void aConvertedPriceThatIsNotRoundedIsKept() {
        ExchangeRatePricingRule rule = new ExchangeRatePricingRule("US dollar", 0.5f, "CNY", "USD", ExchangeRatePriceAligner.NONE, 2);
        assertEquals(15.75f, rule.calculateExchangeRatePrice(31.5f), 0f);
    }
}
