/*
 * Holds one resource's flow rate for a building: a signed base rate, a separate rate without
 * modifiers, and a multiplier that scales the base rate. Negative base rates mean consumption and
 * positive ones mean production. Multipliers compound through addMultiplier until resetBeforeStep
 * restores 1 and clears the stop flag. getVelocity combines the base rate and the multiplier each
 * time it is called.
 */
package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

public class ResourceVelocity implements ResourceVelocityProvider {

    private static final long serialVersionUID = -4653755928556674946L;

    private final int amountOfPlacesToRound = 2;

    private ComponentID resource;

    private float defaultVelocity;
    private float defaultVelocityWithoutModifiers;

    private float multiplier;

    private boolean stopReason;

    public ResourceVelocity() {
    }

    public ResourceVelocity(ComponentID resource, float velocity, float velocityWithoutModifiers) {
        this.resource = resource;
        this.defaultVelocity = velocity;
        this.defaultVelocityWithoutModifiers = velocityWithoutModifiers;
        this.multiplier = 1f;
    }

    @Override
    public ComponentID getResource() {
        return resource;
    }

    @Override
    public float getBaseVelocity() {
        return defaultVelocity;
    }

    @Override
    public float getVelocity() {
        // Example: base 2 after addMultiplier(0.5) twice gives 2 × 0.25 = 0.5. Results within 1e-6
        // of zero come back as exactly 0.
        float velocity = this.defaultVelocity * this.multiplier;
        if (MathUtils.isZero(velocity, 1e-6f)) {
            velocity = 0;
        }
        return velocity;
    }

    @Override
    public float getMultiplier() {
        return this.multiplier;
    }

    @Override
    public float getVelocityWithoutModifiers() {
        return defaultVelocityWithoutModifiers;
    }

    @Override
    public float getVelocityVisual() {
        return NumberUtils.roundToDecimalPlaces(getVelocity(), this.amountOfPlacesToRound);
    }

    @Override
    public float getBaseVelocityVisual() {
        // Reads the unmodified rate rather than defaultVelocity, so its result can differ from
        // getBaseVelocity.
        return NumberUtils.roundToDecimalPlaces(getVelocityWithoutModifiers(), this.amountOfPlacesToRound);
    }

    @Override
    public boolean isInput() {
        // A base rate of exactly 0 counts as neither input nor output.
        return defaultVelocity < 0;
    }

    @Override
    public boolean isOutput() {
        return defaultVelocity > 0;
    }

    @Override
    public void addMultiplier(float multiplier) {
        this.multiplier *= multiplier;
    }

    @Override
    public void resetBeforeStep() {
        multiplier = 1;
        stopReason = false;
    }

    @Override
    public void setStopReason(boolean stopReason) {
        this.stopReason = stopReason;
    }

    @Override
    public boolean isStopReason() {
        return stopReason;
    }

    @Override
    public void changeDefaultVelocity(float velocity) {
        // Also resets the multiplier. By contrast, addResourceRates shifts both rates and keeps
        // any multiplier already applied.
        this.defaultVelocity = velocity;
        this.defaultVelocityWithoutModifiers = velocity;
        this.multiplier = 1f;
    }

    @Override
    public void addResourceRates(float velocity, float velocityWithoutModifiers) {
        this.defaultVelocity += velocity;
        this.defaultVelocityWithoutModifiers += velocityWithoutModifiers;
    }
}
