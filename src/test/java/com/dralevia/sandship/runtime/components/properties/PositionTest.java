/*
 * Checks Position's packing of two signed cell coordinates into one int key, its linear interp
 * towards a target, and quantize rounding to whole cells.
 */
package com.dralevia.sandship.runtime.components.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PositionTest {
    @Test
    public void packedCellsUnpackWithTheirSigns() {
        // out starts at (9, 9) and is reused for every cell, so each unpack must overwrite both
        // coordinates.
        Position out = new Position(9, 9);
        // The cells include negatives on each axis and -32768 and 32767, the ends of the signed
        // 16-bit range, so each coordinate must keep its sign when two share an int.
        int[][] cells = {{0, 0}, {3, 5}, {-2, 7}, {4, -1}, {-3, -3}, {-32768, 32767}};
        for (int[] cell : cells) {
            Position.unpackFromInt(Position.packIntoInt(cell[0], cell[1]), out);
            assertEquals(cell[0], out.getX(), 0f);
            assertEquals(cell[1], out.getY(), 0f);
        }
        assertEquals(0, Position.packIntoInt(0, 0));
        // neighbouring cells get different keys, in both directions
        assertNotEquals(Position.packIntoInt(1, 0), Position.packIntoInt(0, 1));
        assertNotEquals(Position.packIntoInt(-1, 0), Position.packIntoInt(0, -1));
    }

    @Test
    public void interpMovesTheGivenFractionTowardsTheTarget() {
        Position render = new Position(0, 10);
        render.setZ(2);
        Position target = new Position(4, 0);
        // A quarter of the way: x goes from 0 towards 4 to 1, y from 10 towards 0 to 7.5, and z
        // from 2 to 1.5, which puts the target's z at 0.
        render.interp(target, 0.25f);
        assertEquals(1f, render.getX(), 1e-6f);
        assertEquals(7.5f, render.getY(), 1e-6f);
        assertEquals(1.5f, render.getZ(), 1e-6f);
        // A fraction of 1 lands exactly on the target, so Position equality holds afterwards.
        render.interp(target, 1f);
        assertEquals(target, render);
    }

    @Test
    public void quantizeRoundsToTheNearestCell() {
        // 2.5 rounds up to 3 and -1.6 rounds to -2.
        Position position = new Position(2.5f, -1.6f).quantize();
        assertEquals(3f, position.getX(), 0f);
        assertEquals(-2f, position.getY(), 0f);
    }
}
