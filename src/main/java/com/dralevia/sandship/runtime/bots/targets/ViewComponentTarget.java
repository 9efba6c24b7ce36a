/*
 * Targets the centre of a view component's rectangle in x and y, read from its transform on each
 * call, with an optional offset and slow radius. set must supply the view before getPosition is
 * used.
 */
package com.dralevia.sandship.runtime.bots.targets;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.components.ViewComponent;

public class ViewComponentTarget extends BotTarget {
    private ViewComponent view;
    private float slowRadius = 2f;
    private Vector3 position = new Vector3();
    private Vector3 offset = new Vector3();

    public ViewComponentTarget set(ViewComponent view) {
        this.view = view;
        return this;
    }

    public ViewComponentTarget slowRadius(float slowRadius) {
        this.slowRadius = slowRadius;
        return this;
    }

    public ViewComponentTarget offset(float fx, float fy, float fz) {
        offset.set(fx, fy, fz);
        return this;
    }

    /**
     * X and y each add half the transform's width or height: position (4, 6, 0), size 2 by 8 and
     * zero offset give (5, 10, 0).
     */
    float getX() {
        return view.getTransform().position.getX() + view.getTransform().size.getWidth() / 2f + offset.x;
    }

    float getY() {
        return view.getTransform().position.getY() + view.getTransform().size.getHeight() / 2f + offset.y;
    }

    /**
     * Depth gets no size term, only the transform's z plus the offset.
     */
    float getZ() {
        return view.getTransform().position.getZ() + offset.z;
    }

    @Override
    public float getSlowRadius() {
        return slowRadius;
    }

    /**
     * The position vector is left as it is, since getPosition overwrites all three parts before
     * returning it.
     */
    @Override
    public void reset() {
        this.view = null;
        this.slowRadius = 2f;
        this.offset.setZero();
    }

    @Override
    public float getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(float orientation) {

    }

    @Override
    public Location<Vector3> newLocation() {
        return null;
    }

    @Override
    public Vector3 getPosition() {
        return position.set(getX(), getY(), getZ());
    }
}
