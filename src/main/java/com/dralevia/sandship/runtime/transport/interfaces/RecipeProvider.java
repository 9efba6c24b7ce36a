/*
 * Declares a store of recipes for each device. Each map is keyed by a device ComponentID and holds
 * an Array of recipe IDs. There is a full map and an unlocked map, both given to init. Recipes can
 * be locked or unlocked one device at a time, or changed in bulk for a named world event.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public interface RecipeProvider {
    ObjectMap<ComponentID, Array<ComponentID>> getAllRecipes();

    ObjectMap<ComponentID, Array<ComponentID>> getUnlockedRecipes();

    /**
     * Takes the TransportNetwork, unlike isRecipeUnlocked, so the answer can draw on network state
     * as well as on the device.
     */
    Array<ComponentID> getUnlockedRecipesForDevice(ComponentID deviceID, TransportNetwork network);

    boolean isRecipeUnlockedInBuilding(ComponentID deviceID, ComponentID recipeID, TransportNetwork transportNetwork);

    boolean isRecipeUnlocked(ComponentID deviceID, ComponentID recipeID);

    /**
     * The unlocked recipe map and the full map are supplied together and kept as separate maps.
     */
    void init(ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes, ObjectMap<ComponentID, Array<ComponentID>> allRecipes);

    void lockRecipeForDevice(ComponentID componentID, ComponentID recipeID);

    void unlockRecipeForDevice(ComponentID componentID, ComponentID recipeID);

    /**
     * World events are named by a plain String, not a ComponentID. Both bulk methods also receive
     * the ComponentLibrary.
     */
    void unlockRecipesForWorldEvent(String event, ComponentLibrary library);

    /**
     * Also takes a whitelist of strings, which the unlock counterpart does not take.
     */
    void cleanRecipesForWorldEvent(String event, Array<String> whitelist, ComponentLibrary library);
}
