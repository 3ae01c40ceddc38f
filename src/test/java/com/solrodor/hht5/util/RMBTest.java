/*
 * Checks that RMB.toBigAmt spells amounts in upper-case numerals, with 零 for skipped places and 整
 * when there is no fraction.
 */
package com.solrodor.hht5.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RMBTest {

    @Test
    public void writesAmountsInUpperCaseNumerals() {
        assertEquals("零元整", RMB.toBigAmt(0));
        assertEquals("壹拾元整", RMB.toBigAmt(10));
        assertEquals("壹佰零壹元伍角", RMB.toBigAmt(101.5));
        assertEquals("壹拾万零伍元零叁分", RMB.toBigAmt(100005.03));
        assertEquals("壹亿零壹万元整", RMB.toBigAmt(100010000));
        // 0.555 comes out as 0.56 (伍角陆分), and with no whole yuan the 元 part is left out.
        assertEquals("伍角陆分", RMB.toBigAmt(0.555));
    }
}
