/*
 * Event recording a jam's state, the affected material ID and a jammed flag, all assigned together
 * by set, and sorting that material into a ResourceType.
 */
package com.dralevia.sandship.runtime.events.jam;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.Event;

public class ResourceJamEvent extends Event {

    private JamType jamType;
    private ComponentID materialID;
    private boolean jammed;

    public void set (JamType jamType, ComponentID materialID, boolean jammed) {
        this.jamType = jamType;
        this.materialID = materialID;
        this.jammed = jammed;
    }

    /**
     * Calls equals on the two library constants, so materialID is never dereferenced here; any ID
     * other than COINS or SUBSTANCE, including an unset one, yields WAREHOUSE.
     */
    public ResourceType getResourceType () {
        if (ComponentIDLibrary.EngineComponents.COINS.equals(materialID)) {
            return ResourceType.COIN;
        } else if (ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(materialID)) {
            return ResourceType.SUBSTANCE;
        }

        return ResourceType.WAREHOUSE;
    }
}
