/*
 * Checks the price brackets that ValueInsuranceRule sets by declared value, and the 300000
 * boundary at which a value counts as special security yet is still within the limit.
 */
package com.solrodor.hht5.valueadded;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValueInsuranceRuleTest {

    @Test
    public void priceFollowsTheDeclaredValueBrackets() {
        assertEquals(0f, ValueInsuranceRule.calculatePrice(0f), 0f);
        assertEquals(1f, ValueInsuranceRule.calculatePrice(500f), 0f);
        assertEquals(2f, ValueInsuranceRule.calculatePrice(1000f), 0f);
        // Going from 1000 to 1500 raises the price from 2 to 8, so the steps between brackets are
        // not even.
        assertEquals(8f, ValueInsuranceRule.calculatePrice(1500f), 0f);
        // A value above the limit is priced at 0.
        assertEquals(0f, ValueInsuranceRule.calculatePrice(300001f), 0f);
    }

    @Test
    public void specialSecurityAndLimitMeetAt300000() {
        assertFalse(ValueInsuranceRule.isSpecialSecurity(20000f));
        assertTrue(ValueInsuranceRule.isSpecialSecurity(300000f));
        // The limit is inclusive: 300000 is still allowed, and 300001 exceeds it.
        assertFalse(ValueInsuranceRule.isExceedLimit(300000f));
        assertTrue(ValueInsuranceRule.isExceedLimit(300001f));
    }
}
