/*
 * Research reward that unlocks one recipe for one device. deviceId names an engine component of
 * NetworkItemModel type, and recipeId names a MaterialRecipe component. unlock places this object
 * in a RecipeUnlockFromResearchEvent fired through the event module, and set copies both IDs from
 * another RecipeUnlock after the base class copies the icon.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.RecipeUnlockFromResearchEvent;

public class RecipeUnlock extends ResearchUnlock {

    /**
     * Per its editor description, this picks the device the recipe applies to. It is not a device
     * being unlocked, unlike DeviceUnlock's field of the same name.
     */
    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = NetworkItemModel.class)
    @EditorProperty(description = "Device to unlock recipe for", name = "Device")
    public ComponentID deviceId;

    /**
     * Typed to MaterialRecipe directly, with no model type, unlike the engine-component IDs in
     * these classes.
     */
    @ComponentIDType(componentType = MaterialRecipe.class)
    @EditorProperty(description = "Recipe to unlock", name = "Recipe")
    public ComponentID recipeId;

    public ComponentID getDeviceId () {
        return deviceId;
    }

    public void setDeviceId (ComponentID deviceId) {
        this.deviceId = deviceId;
    }

    public ComponentID getRecipeId () {
        return recipeId;
    }

    public void setRecipeId (ComponentID recipeId) {
        this.recipeId = recipeId;
    }

    @Override
    public <T extends Component> T copy () {
        RecipeUnlock recipeUnlock = new RecipeUnlock();
        return (T) recipeUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        RecipeUnlock recipeUnlock = (RecipeUnlock)component;
        deviceId = recipeUnlock.getDeviceId();
        recipeId = recipeUnlock.getRecipeId();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        RecipeUnlockFromResearchEvent event = events.obtainFreeEvent(RecipeUnlockFromResearchEvent.class);
        // The event is filled before firing so listeners can read both the device and the recipe.
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
