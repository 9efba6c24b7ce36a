/*
 * Enumerates three path shapes: clockwise, counter-clockwise and straight.
 */
package com.dralevia.sandship.runtime.components.properties;

public enum Curve {
    CLOCKWISE, COUNTER_CLOCKWISE, STRAIGHT
}
