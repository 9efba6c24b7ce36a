/*
 * Device base that holds an editable list of recipe IDs and a recipe strategy. It keeps a map of
 * recipe objects filled through injectRecipeData and an active recipe ID with its recipe object.
 * Copying through set duplicates the strategy and the ID list, and makes a copy of each recipe
 * object so two devices never share recipe instances. The active recipe is not copied.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.RecipeStrategy;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;

import java.util.Iterator;

public class BaseRecipeDevice extends NetworkItemModel {
    @EditorProperty(description = "Recipes this item can use", name = "Recipes")
    public Array<ComponentID> recipes = new Array<>();
    /**
     * Defaults to MULTIPLE, all recipes active at once, per the editor description.
     */
    @EditorProperty(description = "Recipe strategy. Active recipe only, or all recipes active at once", name = "Recipe Strat")
    public RecipeStrategy recipeStrategy = RecipeStrategy.MULTIPLE;
    private transient ComponentID activeRecipeID;
    protected transient MaterialRecipe activeRecipe;
    /**
     * Recipe objects keyed by ID, filled by injectRecipeData and deep-copied by set.
     */
    protected transient ObjectMap<ComponentID, MaterialRecipe> possibleRecipes = new ObjectMap<>();
    @Deprecated
    private Array<MaterialRecipe> recipeInstances = new Array<>();
    /**
     * Returns the live array, so changes by the caller affect this device.
     */
    public Array<ComponentID> getRecipes () {
        return recipes;
    }

    /**
     * Stores the given array itself, not a copy.
     */
    public void setRecipes (Array<ComponentID> recipes) {
        this.recipes = recipes;
    }

    public RecipeStrategy getRecipeStrategy () {
        return recipeStrategy;
    }

    public void setRecipeStrategy (RecipeStrategy recipeStrategy) {
        this.recipeStrategy = recipeStrategy;
    }

    public ObjectMap<ComponentID, MaterialRecipe> getPossibleRecipes () {
        return possibleRecipes;
    }

    public ComponentID getActiveRecipeID () {
        return activeRecipeID;
    }

    public MaterialRecipe getActiveRecipe () {
        return activeRecipe;
    }

    /**
     * Only the ID is stored; activeRecipe, returned by getActiveRecipe, is left unchanged here.
     */
    public void setActiveRecipe (ComponentID activeRecipeID) {
        this.activeRecipeID = activeRecipeID;
    }

    @Override
    protected boolean appliesAmbientTemp () {
        return false;
    }

    @Override
    protected void allocateRenderRail (TransportConnection fromConnection, EngineComponent<MaterialModel, MaterialView> materialComp) {
        materialComp.getModelComponent().setRenderRails(renderRails.straightBeltRails);
    }
    @Override
    public <T extends Component> T copy () {
        return (T) new BaseRecipeDevice();
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        // The source's activeRecipeID and activeRecipe are not copied, so a copy starts with
        // whatever active recipe it already holds.
        BaseRecipeDevice model = (BaseRecipeDevice) component;
        recipeStrategy = model.recipeStrategy;
        recipes.clear();
        recipes.addAll(model.recipes);
        possibleRecipes.clear();
        for (ObjectMap.Entry<ComponentID, MaterialRecipe> entry : model.possibleRecipes) {

            MaterialRecipe item1 = entry.value;
            ComponentID item2 = entry.key;
            // Each recipe is copied with copy().set(), so the two devices hold separate recipe
            // objects; the ComponentID keys are shared.
            possibleRecipes.put(item2, item1.copy().set(item1));
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T init () {

        return super.init();
    }

    /**
     * Replaces any recipe already stored under the same ID; the recipe is stored without copying.
     */
    public void injectRecipeData(ComponentID id, MaterialRecipe recipe) {
        possibleRecipes.put(id, recipe);
    }
}
