package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;

/**
 * Event that is fired when a {@link BuildingUnlock} research has been researched.
 */
public class BuildingUnlockResearchEvent extends ResearchUnlockEvent<BuildingUnlock> {

}
