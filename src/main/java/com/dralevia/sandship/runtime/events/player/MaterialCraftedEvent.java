/*
 * Reports that a material was crafted, carrying the crafted material's component id.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialCraftedEvent extends Event {

    private ComponentID materialID;

    public MaterialCraftedEvent () {
    }

    public ComponentID getMaterialID () {
        return materialID;
    }

    public void set (ComponentID materialID) {
        this.materialID = materialID;
    }
}
