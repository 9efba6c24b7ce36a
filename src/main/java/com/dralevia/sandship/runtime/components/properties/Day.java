package com.dralevia.sandship.runtime.components.properties;

/**
 * Days of the week, each with its own bit so that a set of days fits in one byte.
 */
public enum Day {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    public byte getMask() {
        return (byte) (1 << ordinal());
    }
}
