/*
 * Carries the ComponentID of a material, stored by setMaterialID and read by getMaterialID; it
 * holds null until assigned.
 */
package com.dralevia.sandship.runtime.events.transport_network;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialEnteredExporterEvent extends Event {
    ComponentID materialID;

    public ComponentID getMaterialID() {
        return materialID;
    }

    public void setMaterialID(ComponentID materialID) {
        this.materialID = materialID;
    }
}
