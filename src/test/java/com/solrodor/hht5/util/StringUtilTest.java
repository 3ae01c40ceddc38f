/*
 * Checks the StringUtil helpers that split text into a fixed number of fixed-width rows and that
 * strip whitespace before testing for digits only.
 */
package com.solrodor.hht5.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

    @Test
    public void addressRowsComeInTheNumberThePrinterTemplateExpects() {
        // Rows are cut every 3 characters and padded with empty strings up to the count, so
        // "abcde" gives "abc", "de" and one empty row.
        assertEquals(Arrays.asList("abc", "de", ""), StringUtil.stringToList("abcde", 3, 3));
        // Text beyond count times width is dropped, so "efg" never appears.
        assertEquals(Arrays.asList("ab", "cd"), StringUtil.stringToList("abcdefg", 2, 2));
        // Null input still yields the full count of empty rows.
        assertEquals(Arrays.asList("", ""), StringUtil.stringToList(null, 2, 22));
    }

    @Test
    public void numbersAreDigitsOnlyOnceSpacesAreRemoved() {
        assertEquals("755123456789", StringUtil.removeAllWhiteSpace(" 755 1234\t56789\n"));
        assertTrue(StringUtil.isNumber("0755"));
        assertFalse(StringUtil.isNumber("75a"));
        // A minus sign is not a digit, so signed numbers fail, as does the empty string.
        assertFalse(StringUtil.isNumber("-75"));
        assertFalse(StringUtil.isNumber(""));
        assertTrue(StringUtil.isBlank(" \t"));
    }
}
