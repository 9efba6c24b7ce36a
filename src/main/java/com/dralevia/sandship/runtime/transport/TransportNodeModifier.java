/*
 * Bit flags for the kinds of change a node can go through, with one bit per constant so several
 * can share one int. The static helpers test, set and clear a constant's bit in such an int.
 */
package com.dralevia.sandship.runtime.transport;

public enum TransportNodeModifier {
    NONE(0b0000000000000000),
    ROTATE(0b0000000000000001),

    /**
     * Translate is modifier that denotes that node has been translated
     */
    TRANSLATE(0b0000000000000010),
    PLACE(0b0000000000000100),
    DELETE(0b0000000000001000),
    ;
    private final int mask;

    public int getMask() {
        return mask;
    }

    TransportNodeModifier(int mask) {
        this.mask = mask;
    }

    public static boolean hasMask(int i, TransportNodeModifier modifier) {
        // NONE has mask 0, so hasMask returns true for it with any input.
        return (i & modifier.getMask()) == modifier.getMask();
    }
    public static boolean hasntMask(int i, TransportNodeModifier modifier) {
        return !hasMask(i, modifier);
    }

    public static int setModifierEnabled(int i, boolean enabled, TransportNodeModifier modifier) {
        // Example: setModifierEnabled(0b0101, false, ROTATE) gives 0b0100, and enabling TRANSLATE
        // on that result gives 0b0110.
        return enabled ? i | modifier.getMask() : i & ~modifier.getMask();
    }
}
