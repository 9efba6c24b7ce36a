package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;

/**
 * Event that is fired when a {@link RecipeUnlock} research has been researched.
 */
public class RecipeUnlockFromResearchEvent extends ResearchUnlockEvent<RecipeUnlock> {

}
