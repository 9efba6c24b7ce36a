/*
 * Contract for one resource flow: a signed base rate, a per-step multiplier, display-rounded views
 * of the rate, and a stop flag. resetBeforeStep clears the per-step state, while
 * changeDefaultVelocity and addResourceRates adjust the base rate.
 */
package com.dralevia.sandship.runtime.ship;

import com.dralevia.sandship.runtime.components.ComponentID;

public interface ResourceVelocityProvider {

    ComponentID getResource();

    float getBaseVelocity();

    float getVelocity();

    float getMultiplier();

    float getVelocityWithoutModifiers();

    float getVelocityVisual();

    float getBaseVelocityVisual();

    boolean isInput();

    boolean isOutput();

    void addMultiplier(float multiplier);

    void resetBeforeStep();

    void setStopReason(boolean reason);

    boolean isStopReason();

    void changeDefaultVelocity(float resourceVelocity);

    void addResourceRates(float resourceVelocity, float velocityWithoutModifiers);
}
