/*
 * Picks the behaviour object that handles a building type's level-up. It builds one lazily on the
 * first request for a type and caches it, so later requests for that type return the same
 * instance. PUZZLE and DEFENCE get dedicated behaviours, and each other type gets its own cached
 * CommonBuildingBehaviour.
 */
package com.dralevia.sandship.game.building.custombehaviours;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.building.BuildingCustomBehaviour;
import com.dralevia.sandship.runtime.building.IBuildingCustomBehaviourResolver;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;

public class BuildingCustomBehaviourResolver implements IBuildingCustomBehaviourResolver {

    /**
     * Static, so every resolver instance shares one cache; entries are only ever added, never
     * removed.
     */
    private final static ObjectMap<BuildingType, BuildingCustomBehaviour> buildingBehaviourMap = new ObjectMap<>();

    @Override
    public BuildingCustomBehaviour resolveCustomBehaviour(BuildingType buildingType) {
        BuildingCustomBehaviour buildingCustomBehaviour = buildingBehaviourMap.get(buildingType);
        if (buildingCustomBehaviour == null) {
            switch (buildingType) {

                case PUZZLE: buildingCustomBehaviour = new PuzzleBuildingBehaviour();
                    break;

                case DEFENCE: buildingCustomBehaviour = new DefenceBuildingBehaviour();
                    break;

                // Every type except PUZZLE and DEFENCE falls to the common behaviour.
                default:
                    buildingCustomBehaviour = new CommonBuildingBehaviour();
                    break;
            }

            // Storing the new instance here makes the next call for this type return it at the map
            // lookup without reaching the switch.
            buildingBehaviourMap.put(buildingType, buildingCustomBehaviour);
        }
        return buildingCustomBehaviour;
    }
}
