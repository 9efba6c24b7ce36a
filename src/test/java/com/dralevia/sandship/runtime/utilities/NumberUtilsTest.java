/*
 * Checks NumberUtils' rounding, flooring, text and snapping helpers against exact float results,
 * with a delta of zero.
 */
package com.dralevia.sandship.runtime.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {
    @Test
    public void roundsAndFloorsToDecimalPlaces() {
        assertEquals(1.01f, NumberUtils.roundToDecimalPlaces(1.005f, 2), 0f);
        assertEquals(0.333f, NumberUtils.roundToDecimalPlaces(1f / 3f, 3), 0f);
        assertEquals(1.23f, NumberUtils.floorToDecimalPlaces(1.239f, 2), 0f);
        // Flooring goes toward negative infinity, so -1.231 becomes -1.24, not -1.23.
        assertEquals(-1.24f, NumberUtils.floorToDecimalPlaces(-1.231f, 2), 0f);
        assertEquals("2.5", NumberUtils.roundToDecimalPlacesText(2.499f, 2));
        assertEquals("3", NumberUtils.roundToDecimalPlacesText(2.999f, 2));
        assertEquals("9.9", NumberUtils.roundToOneDecimalForUnderTen(9.94f));
        assertEquals("12", NumberUtils.roundToOneDecimalForUnderTen(12.4f));
    }

    @Test
    public void snapsOnlyWithinTolerance() {
        // 2.9995 lies within 0.001 of 3, so it is snapped. 2.99 lies 0.01 away, so it is kept.
        assertEquals(3f, NumberUtils.roundIfWithinTolerance(2.9995f, 0.001f), 0f);
        assertEquals(2.99f, NumberUtils.roundIfWithinTolerance(2.99f, 0.001f), 0f);
    }
}
