/*
 * Reports a new float multiplier for one material, with the multiplier and the material id set
 * separately.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class ResourceMultiplierChangeEvent extends Event {

    /**
     * Set apart from the material id; neither setter touches the other field.
     */
    private float multiplier;
    private ComponentID materialID;
    public ResourceMultiplierChangeEvent() {

    }

    public float getMultiplier () {
        return multiplier;
    }

    public void setMultiplier (float multiplier) {
        this.multiplier = multiplier;
    }

    public ComponentID getMaterialID () {
        return materialID;
    }


    public void setMaterialID (ComponentID materialID) {
        this.materialID = materialID;
    }
}
