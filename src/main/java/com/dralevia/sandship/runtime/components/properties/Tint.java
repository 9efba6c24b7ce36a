package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.graphics.Color;

/**
 * An editable RGB tint, each channel 0 to 1. Defaults to white, which leaves colours unchanged.
 */
public class Tint {
    private float r = 1f;
    private float g = 1f;
    private float b = 1f;

    private transient Color workingColor;

    public Tint() {
    }

    public float getR() {
        return r;
    }

    public float getG() {
        return g;
    }

    public float getB() {
        return b;
    }

    public void setFrom(Tint other) {
        r = other.r;
        g = other.g;
        b = other.b;
    }

    /**
     * The tint as an opaque colour. The same instance is returned on every call, refreshed from
     * the channels, so callers copy it rather than keep it.
     */
    public Color getWorkingColor() {
        if (workingColor == null) workingColor = new Color();
        return workingColor.set(r, g, b, 1f);
    }
}
