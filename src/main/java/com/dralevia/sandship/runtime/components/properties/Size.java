/*
 * Holds a width and a height, both 1 by default, with setters, a swap, and an equality check that
 * allows a small tolerance. Every write goes through setWidth and setHeight.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.math.MathUtils;

public class Size {
    private float width = 1f;
    private float height = 1f;

    public Size() {
    }

    public Size(float width, float height) {
        set(width, height);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void set(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    public void setFrom(Size other) {
        set(other.width, other.height);
    }

    /**
     * Exchanges the two dimensions. For example, 2×3 becomes 3×2.
     */
    public void swap() {
        float tmp = width;
        width = height;
        height = tmp;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Size) {
            Size t = (Size) o;
            // MathUtils.isEqual compares within libGDX's default float tolerance, so 1.0 and
            // 1.0000001 count as equal. A non-Size argument, including null, returns false.
            return MathUtils.isEqual(t.getWidth(), getWidth()) && MathUtils.isEqual(t.getHeight(), getHeight());
        }
        return false;
    }
}
