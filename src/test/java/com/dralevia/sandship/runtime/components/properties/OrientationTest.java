/*
 * Pins down the angle-to-Orientation helpers: rounding to the nearest 45 or 90 degree step,
 * wrapping of angles outside one turn, exceptions for angles off the grid and for quarter turns of
 * diagonals, and lookup by alternate name.
 */
package com.dralevia.sandship.runtime.components.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.utils.GdxRuntimeException;
import org.junit.Test;

public class OrientationTest {
    @Test
    public void roundsToTheNearestStepWithTiesGoingDownAndWraps() {
        assertEquals(Orientation.NORTH_EAST, Orientation.getClosestOrientation(67.9f));
        assertEquals(Orientation.NORTH, Orientation.getClosestOrientation(68f));
        assertEquals(Orientation.EAST, Orientation.getClosestOrientation(350f));
        // 45 lies halfway between EAST at 0 and NORTH at 90 and goes to EAST, the lower step; 46
        // already goes to NORTH.
        assertEquals(Orientation.EAST, Orientation.getClosest90DegreeOrientation(45f));
        assertEquals(Orientation.NORTH, Orientation.getClosest90DegreeOrientation(46f));
        // -90 and 450 show that getOrientation wraps by whole turns: -90 lands on SOUTH and 450 on
        // NORTH, as 90 does.
        assertEquals(Orientation.SOUTH, Orientation.getOrientation(-90));
        assertEquals(Orientation.NORTH, Orientation.getOrientation(450));
    }

    @Test(expected = GdxRuntimeException.class)
    public void anAngleOffTheGridThrows() {
        Orientation.getOrientation(10);
    }

    @Test(expected = GdxRuntimeException.class)
    public void diagonalsHaveNoQuarterTurn() {
        // cw90 throws for a diagonal instead of turning it.
        Orientation.NORTH_EAST.cw90();
    }

    @Test
    public void alternateNamesMatchIgnoringCase() {
        // Mixed case in Up-Left still finds NORTH_WEST, and an unknown name gives null rather than
        // an exception.
        assertEquals(Orientation.NORTH_WEST, Orientation.getFromAlternateName("Up-Left"));
        assertEquals(Orientation.SOUTH_WEST, Orientation.NORTH_EAST.opposite());
        assertNull(Orientation.getFromAlternateName("sideways"));
    }
}
