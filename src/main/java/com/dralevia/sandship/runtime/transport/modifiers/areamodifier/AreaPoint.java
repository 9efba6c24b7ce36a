/*
 * Turns a relative offset into world coordinates. The offset is rotated by the owning item's
 * orientation angle and added to the item's center, which is its position plus half its size.
 * Results are recomputed on every call, so they follow the item when it moves or turns.
 */
package com.dralevia.sandship.runtime.transport.modifiers.areamodifier;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

/**
 * A point given as an offset from the center of the component, rotated by the component's orientation.
 */
public class AreaPoint {
    /**
     * One scratch vector shared by every AreaPoint; each rotated getter overwrites it and reads
     * its result before returning.
     */
    private static transient Vector2 temp = new Vector2();

    private final NetworkItemModel component;
    private final Position position;

    public NetworkItemModel getComponent() {
        return component;
    }

    public Position getPosition() {
        return position;
    }

    public AreaPoint(NetworkItemModel component, Position position) {
        this.component = component;
        this.position = position;
    }

    private float getRotatedPosX() {
        temp.set(position.getX(), position.getY());
        temp.rotate(component.getOrientation().angle());
        return temp.x;
    }

    private float getRotatedPosY() {
        temp.set(position.getX(), position.getY());
        temp.rotate(component.getOrientation().angle());
        return temp.y;
    }

    /**
     * Example: an item at (4, 6) with size 2x2 has center (5, 7); when angle() gives 90, rotate
     * (which takes degrees, counter-clockwise) turns offset (1, 0) into about (0, 1), giving (5,
     * 8).
     */
    public float getAbsolutePosX() {
        return getAbsOffsetX() + getRotatedPosX();
    }

    public float getAbsolutePosY() {
        return getAbsOffsetY() + getRotatedPosY();
    }

    private float getAbsOffsetX() {
        return component.getPosition().getX() + component.getSize().getWidth() / 2f;
    }

    private float getAbsOffsetY() {
        return component.getPosition().getY() + component.getSize().getHeight() / 2f;
    }
}
