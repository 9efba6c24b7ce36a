/*
 * Abstract consumable target for a building, adding accessors for its component ID and unique ID.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets;

import com.dralevia.sandship.runtime.components.ComponentID;

public abstract class BuildingConsumableTarget implements ConsumableTarget {
    public abstract ComponentID getBuildingComponentID();
    public abstract String getBuildingUniqueID();
}
