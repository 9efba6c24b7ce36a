/*
 * Event naming a recipe by its ComponentID; the setter stores the ID as given, and the getter
 * returns it unchanged.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class RecipeUnlockEvent extends Event {

    private ComponentID recipeID;

    public ComponentID getRecipeID() {
        return recipeID;
    }

    public void setRecipeID(ComponentID recipeID) {
        this.recipeID = recipeID;
    }
}
