package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;

/**
 * Event that is fired when a {@link MaterialUnlock} research has been researched.
 */
public class MaterialUnlockEvent extends ResearchUnlockEvent<MaterialUnlock> {

}
