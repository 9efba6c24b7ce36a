/*
 * Reports that production of a material stopped, carrying that material's component id to
 * listeners.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialStoppedProducingEvent extends Event {
    private ComponentID materialId;

    public MaterialStoppedProducingEvent () {
    }

    public ComponentID getMaterialId () {
        return materialId;
    }

    public void set (ComponentID materialId) {
        this.materialId = materialId;
    }
}
