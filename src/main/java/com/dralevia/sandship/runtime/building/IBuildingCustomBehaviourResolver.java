/*
 * Looks up the BuildingCustomBehaviour, with its levelUp hook, for a BuildingType.
 */
package com.dralevia.sandship.runtime.building;

import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;

public interface IBuildingCustomBehaviourResolver {
    BuildingCustomBehaviour resolveCustomBehaviour(BuildingType buildingType);
}
