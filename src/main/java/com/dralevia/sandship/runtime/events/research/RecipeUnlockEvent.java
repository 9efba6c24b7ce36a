/*
 * Ties the generic research unlock event to the RecipeUnlock type and adds no members.
 */
package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;

public class RecipeUnlockEvent extends ResearchUnlockEvent<RecipeUnlock> {
}
