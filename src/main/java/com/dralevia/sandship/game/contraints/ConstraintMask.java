/*
 * Touch kinds as single-bit flags (1, 2, 4), so any set of them ORs into one int mask without
 * overlap.
 */
package com.dralevia.sandship.game.contraints;

public enum ConstraintMask {
    TOUCHUP(1),
    TOUCHDOWN(2),
    TOUCHDRAGGED(4);

    ;

    private final int mask;

    public int getMask() {
        return mask;
    }

    ConstraintMask(int mask) {
        this.mask = mask;
    }
}
