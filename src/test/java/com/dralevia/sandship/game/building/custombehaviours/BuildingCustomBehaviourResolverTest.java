package com.dralevia.sandship.game.building.custombehaviours;

import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;

import org.junit.Test;

/** Which level-up a building type gets from the resolver that upgrade jobs and instant upgrades ask. */
public class BuildingCustomBehaviourResolverTest {

    /** A defence building's level-up is the defence one, which also upgrades its reset timer and timer widget. */
    @Test
    public void aDefenceBuildingLevelsUpByTheDefenceBehaviour() {
        assertTrue(new BuildingCustomBehaviourResolver().resolveCustomBehaviour(BuildingType.DEFENCE) instanceof DefenceBuildingBehaviour);
    }
}
