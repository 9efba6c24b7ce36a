/*
 * Two landscape orientations, plus one static, mutable current value that starts as right.
 */
package com.dralevia.sandship.runtime.utilities;

public enum DeviceOrientation {
    LANDSCAPE_RIGHT,
    LANDSCAPE_LEFT,
    ;

    public static DeviceOrientation orientation = LANDSCAPE_RIGHT;
}
