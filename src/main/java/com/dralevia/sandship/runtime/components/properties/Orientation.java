/*
 * Names the eight compass directions at 45-degree steps, each with an angle and a lowercase
 * alternate name. getOrientation maps an angle back to a constant, and the rounding helpers call
 * it after snapping to 45 or 90 degrees. opposite and the 90-degree turns use fixed switch tables.
 * Lookups by alternate name scan one cached values array.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.GdxRuntimeException;

public enum Orientation {
    EAST(0, "right"), NORTH_EAST(45, "up-right"), NORTH(90, "up"), NORTH_WEST(135, "up-left"), WEST(180, "left"), SOUTH_WEST(225, "down-left"), SOUTH(270, "down"), SOUTH_EAST(315, "down-right");

    /**
     * Cached once because values() returns a fresh array on each call. cacheValues() hands out
     * this same array.
     */
    private static final Orientation[] cacheValues = Orientation.values();
    private final int angle;
    private final String alternateName;

    public String getAlternateName() {
        return alternateName;
    }

    Orientation(int angle, String alternateName) {
        this.angle = angle;
        this.alternateName = alternateName;
    }

    /**
     * Truncates the angle to int, then picks the nearer of the two surrounding multiples of 45,
     * with ties going to the lower one. For example, 100.7 becomes 100, which lies between 90 and
     * 135; 10 < 35, so the result is NORTH. 350 rounds up to 360, which getOrientation wraps to
     * EAST.
     */
    public static Orientation getClosestOrientation(float angle) {
        int angleInt = (int) angle;
        int closestAngle = (angleInt / 45) * 45;
        int closestNext = closestAngle + 45;
        closestAngle = angleInt - closestAngle > closestNext - angleInt ? closestNext : closestAngle;
        return Orientation.getOrientation(closestAngle);
    }

    /**
     * Uses the same rounding on 90-degree steps, snapping to the four axis directions. For
     * example, 100 lies between 90 and 180 and gives NORTH.
     */
    public static Orientation getClosest90DegreeOrientation(float angle) {
        int angleInt = (int) angle;
        int closestAngle = (angleInt / 90) * 90;
        int closestNext = closestAngle + 90;
        closestAngle = angleInt - closestAngle > closestNext - angleInt ? closestNext : closestAngle;
        return Orientation.getOrientation(closestAngle);
    }

    public int angle() {
        return angle;
    }

    public static Orientation getOrientation(int angle) {
        // Java's % keeps the sign, so negative inputs are shifted up: -90 becomes 270 (SOUTH), and
        // 360 becomes 0 (EAST). Any angle that is not a multiple of 45 throws.
        angle = angle % 360;
        if(angle < 0) {
            angle += 360;
        }

        if(angle == NORTH.angle) {
            return NORTH;
        } else if(angle == NORTH_EAST.angle) {
            return NORTH_EAST;
        } else if(angle == EAST.angle) {
            return EAST;
        } else if(angle == SOUTH_EAST.angle) {
            return SOUTH_EAST;
        } else if(angle == SOUTH.angle) {
            return SOUTH;
        } else if(angle == SOUTH_WEST.angle) {
            return SOUTH_WEST;
        } else if(angle == WEST.angle) {
            return WEST;
        } else if(angle == NORTH_WEST.angle) {
            return NORTH_WEST;
        } else {
            throw new GdxRuntimeException("No orientation found for angle: " + angle);
        }
    }

    /**
     * Turns the direction 180 degrees. Every constant has a case, so the trailing throw is not
     * reached.
     */
    public Orientation opposite() {
        switch (this) {
            case EAST: return WEST;
            case NORTH_EAST: return SOUTH_WEST;

            case NORTH: return SOUTH;
            case NORTH_WEST: return SOUTH_EAST;

            case WEST: return EAST;
            case SOUTH_WEST: return NORTH_EAST;

            case SOUTH: return NORTH;
            case SOUTH_EAST: return NORTH_WEST;
        }

        throw new GdxRuntimeException("NOT TODAY");
    }

    /**
     * Only the four axis directions have a case, so a diagonal such as NORTH_EAST falls through to
     * the exception. A clockwise turn takes NORTH to EAST.
     */
    public Orientation cw90() {
        switch (this) {
            case EAST: return SOUTH;
            case NORTH: return EAST;
            case WEST: return NORTH;
            case SOUTH: return WEST;
        }

        throw new GdxRuntimeException("NOT TODAY");
    }

    /**
     * Counter-clockwise mirror of cw90, with the same exception for diagonals.
     */
    public Orientation ccw90() {
        switch (this) {
            case EAST: return NORTH;
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
        }

        throw new GdxRuntimeException("NOT TODAY");
    }

    public boolean isHorizontal() {
        return this == EAST || this == WEST;
    }

    public boolean isVertical() {
        return this == SOUTH || this == NORTH;
    }

    public static Orientation[] cacheValues() {
        return cacheValues;
    }

    /**
     * Matches case-insensitively, so "UP" gives NORTH. An unknown or null name returns null rather
     * than throwing.
     */
    public static Orientation getFromAlternateName(String alternateName) {
        for (Orientation value : cacheValues) {
            if(value.alternateName.equalsIgnoreCase(alternateName)) {
                return value;
            }
        }

        return null;
    }
}
