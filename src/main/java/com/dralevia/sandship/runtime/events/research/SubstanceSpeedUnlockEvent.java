package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.SubstanceSpeedUnlock;

/**
 * Event that is fired when a {@link SubstanceSpeedUnlock} research has been researched.
 */
public class SubstanceSpeedUnlockEvent extends ResearchUnlockEvent<SubstanceSpeedUnlock> {

}
