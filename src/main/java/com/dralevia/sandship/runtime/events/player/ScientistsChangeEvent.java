/*
 * Scientist change event that adds a material component id to the inherited amount and cap.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;

public class ScientistsChangeEvent extends ResourceChangeEvent {

    private ComponentID materialId;

    public ComponentID getMaterialId () {
        return materialId;
    }

    /**
     * Assigns amount and cap through the base set, then the material id; the warehouse type is
     * left unchanged.
     */
    public void set (int amount, int cap, ComponentID materialId) {
        super.set(amount, cap);
        this.materialId = materialId;
    }
}
