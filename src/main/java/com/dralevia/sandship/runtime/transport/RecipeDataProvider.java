/*
 * Keeps two per-device recipe maps keyed by device ID: every known recipe, and those unlocked so
 * far. Queries read the unlocked map unless the network allows all recipes, in which case the full
 * map answers. Unlocking adds a recipe once and fires a RecipeUnlockEvent. The world-event methods
 * walk the full map and unlock or lock recipes by each recipe's compatible world events, looked up
 * in the component library.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.events.userdata.RecipeUnlockEvent;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;

public class RecipeDataProvider implements RecipeProvider {

    // Registry of all recipe unlocks
    private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();
    /**
     * World-event unlocking and cleaning iterate only this map, so a recipe missing here is never
     * touched by them.
     */
    private ObjectMap<ComponentID, Array<ComponentID>> allRecipes = new ObjectMap<>();


    @Override
    public void init(ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes, ObjectMap<ComponentID, Array<ComponentID>> allRecipes) {
        // The given maps are kept by reference, so later unlocks and locks also change the
        // caller's maps.
        this.unlockedRecipes = unlockedRecipes;
        this.allRecipes = allRecipes;
    }

    /**
     * Returns the full or the unlocked list according to the network flag; a device without an
     * entry yields null, as ObjectMap.get does for missing keys.
     */
    @Override
    public Array<ComponentID> getUnlockedRecipesForDevice(ComponentID deviceID, TransportNetwork network) {
        if (network.isAllRecipesAllowed()) {
            return allRecipes.get(deviceID);
        }
        return unlockedRecipes.get(deviceID);
    }

    @Override
    public boolean isRecipeUnlockedInBuilding(ComponentID deviceID, ComponentID componentID, TransportNetwork network) {
        boolean allRecipesAllowed = network.isAllRecipesAllowed();
        if (allRecipesAllowed) {
            return true;
        }

        return isRecipeUnlocked(deviceID, componentID);
    }

    @Override
    public boolean isRecipeUnlocked(ComponentID deviceID, ComponentID componentID) {
        // A device with no entry has no unlocked recipes; contains with identity false compares
        // IDs by equals.
        if (unlockedRecipes.get(deviceID) == null) {
            return false;
        }
        return unlockedRecipes.get(deviceID).contains(componentID, false);
    }

    @Override
    public void unlockRecipeForDevice(ComponentID deviceID, ComponentID recipeID) {
        // The list is created on first unlock, and the event fires only when a recipe is newly
        // added, so repeated unlocks stay silent.
        Array<ComponentID> recipes = unlockedRecipes.get(deviceID);
        if (recipes == null) {
            recipes = new Array<>();
            unlockedRecipes.put(deviceID, recipes);
        }
        if (!recipes.contains(recipeID, false)) {
            recipes.add(recipeID);

            RecipeUnlockEvent event = SandshipRuntime.Events.obtainFreeEvent(RecipeUnlockEvent.class);
            event.setRecipeID(recipeID);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
    @Override
    public void lockRecipeForDevice(ComponentID deviceID, ComponentID recipeID) {
        // Locking a recipe that is not unlocked does nothing; otherwise one equal entry is
        // removed, and the device's list stays in the map even when it becomes empty.
        if (isRecipeUnlocked(deviceID, recipeID)) {
            Array<ComponentID> unlockedRecipes = this.unlockedRecipes.get(deviceID);

            unlockedRecipes.removeValue(recipeID, false);
        }
    }

    /**
     * For each device, unlocks every recipe whose compatible world events include eventID.
     */
    @Override
    public void unlockRecipesForWorldEvent(String eventID, ComponentLibrary componentLibrary) {
        for (ObjectMap.Entry<ComponentID, Array<ComponentID>> entry : this.allRecipes) {
            ComponentID deviceID = entry.key;
            Array<ComponentID> value = entry.value;

            for (ComponentID componentID : value) {
                MaterialRecipe recipe = componentLibrary.modelReference(componentID);
                CompatibleWorldEvents compatibleWorldEvents = recipe.getCompatibleWorldEvents();
                if (compatibleWorldEvents.isCompatible(eventID)) {
                    if (!this.isRecipeUnlocked(deviceID, componentID)) {
                        unlockRecipeForDevice(deviceID, componentID);
                    }
                }
            }
        }
    }

    /**
     * Locks recipes tied to eventID unless they are also compatible with one of worldEvents.
     * Example: a recipe compatible with events A and B stays unlocked when A is cleaned while B
     * remains in the list, but a recipe compatible only with A is locked.
     */
    @Override
    public void cleanRecipesForWorldEvent(String eventID, Array<String> worldEvents, ComponentLibrary componentLibrary) {
        for (ObjectMap.Entry<ComponentID, Array<ComponentID>> entry : this.allRecipes) {
            ComponentID deviceID = entry.key;
            Array<ComponentID> value = entry.value;

            for (ComponentID componentID : value) {
                MaterialRecipe recipe = componentLibrary.modelReference(componentID);
                CompatibleWorldEvents compatibleWorldEvents = recipe.getCompatibleWorldEvents();

                if (compatibleWorldEvents.isCompatible(eventID)) {
                    if (!compatibleWorldEvents.isCompatibleWithAny(worldEvents)) {
                        lockRecipeForDevice(deviceID, componentID);
                    }
                }
            }
        }
    }

    /**
     * Both getters return the live maps that this provider changes, not copies.
     */
    @Override
    public ObjectMap<ComponentID, Array<ComponentID>> getUnlockedRecipes() {
        return unlockedRecipes;
    }

    @Override
    public ObjectMap<ComponentID, Array<ComponentID>> getAllRecipes() {
        return allRecipes;
    }
}
