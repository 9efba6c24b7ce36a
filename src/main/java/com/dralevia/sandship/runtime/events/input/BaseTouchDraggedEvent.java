/*
 * Touch-down subtype that measures how far this event's screen position lies from a touch-down
 * point kept in static fields shared by all instances.
 */
package com.dralevia.sandship.runtime.events.input;

import com.badlogic.gdx.math.Vector2;

public class BaseTouchDraggedEvent extends BaseTouchDownEvent {

    public static int lastTouchDownX;
    public static int lastTouchDownY;

    private static Vector2 tmpDown = new Vector2();
    private static Vector2 tmpDrag = new Vector2();

    /**
     * E.g. a last touch-down at (0,0) and a position of (3,4) give 5.
     */
    public float dist() {
        tmpDown.set(lastTouchDownX, lastTouchDownY);
        tmpDrag.set(screenX, screenY);
        return tmpDown.dst(tmpDrag);
    }
}
