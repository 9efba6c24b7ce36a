/*
 * Holds a single angle in degrees and converts it to radians on demand. Only the degree value is
 * stored, so every setter writes that one field.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.math.MathUtils;

public class Rotation {
    private float rotationDegrees;

    public float getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public Rotation() {
    }

    public Rotation(float rotationDegrees) {
        set(rotationDegrees);
    }

    public void set(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public void setFrom(Rotation other) {
        set(other.getRotationDegrees());
    }

    public float getRotationRadians() {
        // The radians are derived each time from the degrees. For example, 90 degrees gives about
        // 1.5708.
        return rotationDegrees * MathUtils.degreesToRadians;
    }
}
