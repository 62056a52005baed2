/*
 * Pins DoubleUtils' rounding, formatting and the placeholders it gives for null or non-numeric
 * input.
 */
package com.valdanix.huangchuan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class DoubleUtilsTest {

    @Test
    void roundsToTheGivenPlaces() {
        assertEquals(3.14, DoubleUtils.fixNumber(3.14159, 2));
        assertEquals(3.0, DoubleUtils.fixNumber("2.6", 0));
        assertEquals("1.50", DoubleUtils.fixStringNumber(1.5, 2));
        assertEquals("2.1", DoubleUtils.doubleToString(2.06));
        // -2.7 gives "-2", so the integer part is cut toward zero rather than rounded.
        assertEquals("-2", DoubleUtils.getInterger(-2.7));
        assertEquals("12345678", DoubleUtils.getInterger(12345678.9));
    }

    @Test
    void missingOrBadValuesGetTheirPlaceholders() {
        assertEquals("/", DoubleUtils.doubleToString(null));
        assertEquals("0.00", DoubleUtils.fixStringNumber((Double) null, 2));
        // "abc" with 1 place still yields "0.00", so the placeholder's places do not follow the
        // argument.
        assertEquals("0.00", DoubleUtils.fixStringNumber("abc", 1));
        assertEquals(0.0, DoubleUtils.parseDouble(null));
        assertFalse(DoubleUtils.isDouble("abc"));
    }
}
