/*
 * Indexes material recipes by the materials they consume and produce, by the device that runs them
 * and by their owning research, and expands a material into the raw materials needed for one unit
 * of it. addRecipe fills the lookup maps and the per-device recipe lists. addParentResearch, when
 * called after addRecipe with a research tagged non-export, removes that recipe from every device
 * list again. getRequiredRawMaterials walks recipes backwards from an output through
 * getRawMaterialCount, accumulating scaled amounts into one map. It caches the result per
 * material, so later expansions that reach that material reuse its totals instead of recursing.
 */
package com.dralevia.sandship.runtime.utilities.recipe;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;

public class RecipeDataUtility {

    /**
     * Every recipe that consumes a material, listed under that material's id in registration
     * order.
     */
    private ObjectMap<ComponentID, Array<MaterialRecipe>> inputRecipeMap = new ObjectMap<>();
    /**
     * One recipe per output material; a later recipe producing the same material replaces the
     * earlier one, and outputDeviceMap is overwritten the same way.
     */
    private ObjectMap<ComponentID, MaterialRecipe> outputRecipeMap = new ObjectMap<>();
    private ObjectMap<ComponentID, EngineComponent<BaseRecipeDevice, ViewComponent>> outputDeviceMap = new ObjectMap<>();

    private ObjectMap<ComponentID, Array<ComponentID>> allRecipes = new ObjectMap<>(); // deviceID, recipeID

    private ObjectMap<ComponentID, MaterialRecipe> recipeIDToReferenceMap = new ObjectMap<>();

    private ObjectMap<ComponentID, Research> researchObjectMap = new ObjectMap<>();

    /**
     * Cached raw-material breakdown for one unit of a material, written only by
     * getRequiredRawMaterials and read by getRawMaterialCount.
     */
    private ObjectMap<ComponentID, ObjectMap<ComponentID, Float>> rawMaterialPrice = new ObjectMap<>();
    /**
     * Materials treated as base even when their model is not flagged raw, so expansion stops at
     * them.
     */
    private Array<ComponentID> baseMaterialExceptions = new Array<>();


    public RecipeDataUtility() {
        baseMaterialExceptions.add(ComponentIDLibrary.EngineComponents.COINS);
        baseMaterialExceptions.add(ComponentIDLibrary.EngineComponents.SUBSTANCE);
        baseMaterialExceptions.add(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC);
        baseMaterialExceptions.add(ComponentIDLibrary.EngineComponents.EVERSTONEEC);
        baseMaterialExceptions.add(ComponentIDLibrary.EngineComponents.YELLOWEVERSTONEEC);
    }

    public ObjectMap<ComponentID, Array<ComponentID>> getAllRecipes() {
        return allRecipes;
    }

    /**
     * Registers the recipe under each input, each output and the device that runs it; a material
     * listed twice among the inputs gets the recipe added twice to its list.
     */
    public void addRecipe(MaterialRecipe recipe, EngineComponent<BaseRecipeDevice, ViewComponent> deviceComponent) {
        Array<CompositeMaterialRequirement> inputItems = recipe.inputItems;
        for (int i = 0; i < inputItems.size; i++) {
            CompositeMaterialRequirement req = inputItems.get(i);
            ComponentID id = req.material;
            if (inputRecipeMap.get(id) == null) {
                inputRecipeMap.put(id, new Array<>());
            }
            inputRecipeMap.get(id).add(recipe);
        }

        Array<CompositeMaterialRequirement> outputItems = recipe.outputItems;
        for (int i = 0; i < outputItems.size; i++) {
            CompositeMaterialRequirement req = outputItems.get(i);
            ComponentID id = req.material;
            outputRecipeMap.put(id, recipe);
            outputDeviceMap.put(id, deviceComponent);
        }

        recipeIDToReferenceMap.put(recipe.getComponentID(), recipe);
        registerRecipeForDevice(recipe.getComponentID(), deviceComponent.getModelComponentID());
    }

    private void registerRecipeForDevice(ComponentID recipeID, ComponentID deviceID) {
        // The list is created on first use, and duplicate recipe ids are not filtered out.
        Array<ComponentID> componentIDS = allRecipes.get(deviceID);
        if (componentIDS == null) {
            componentIDS = new Array<>();
        }
        componentIDS.add(recipeID);
        allRecipes.put(deviceID, componentIDS);
    }

    /**
     * Records the research for the recipe and, for a non-export research, drops the recipe id from
     * every device list in allRecipes. Only lists that already exist are affected, so the recipe
     * must be added first; the research mapping itself is kept either way.
     */
    public void addParentResearch(Research research, ComponentID recipeID) {
        researchObjectMap.put(recipeID, research);

        // now we need to remove recipes that are non exportable

        if (research.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
            for (ObjectMap.Entry<ComponentID, Array<ComponentID>> entry : allRecipes) {
                if (entry.value.contains(recipeID, false)) {
                    entry.value.removeValue(recipeID, false);
                }
            }
        }

    }

    public Research getResearchForRecipe(ComponentID compID) {
        return researchObjectMap.get(compID);
    }

    // *******************
    // output            *
    // *******************

    public MaterialRecipe getRecipeForOutputMaterial(ComponentID materialID) {
        return outputRecipeMap.get(materialID);
    }

    public void putRecipeForMaterial(ComponentID materialID, MaterialRecipe recipe) {
        outputRecipeMap.put(materialID, recipe);
    }

    public EngineComponent<BaseRecipeDevice, ViewComponent> getDeviceForOutputMaterial(ComponentID materialID) {
        return outputDeviceMap.get(materialID);
    }

    // *******************
    // input            *
    // *******************

    public Array<MaterialRecipe> getRecipesForInputMaterial(ComponentID materialID) {
        return inputRecipeMap.get(materialID);
    }

    /**
     * Returns a new empty array for an unknown recipe id, otherwise the recipe's own outputItems
     * array.
     */
    public Array<CompositeMaterialRequirement> getOutputItems(ComponentID recipeID) {
        if (!recipeIDToReferenceMap.containsKey(recipeID)) {
            return new Array<>();
        }
        return recipeIDToReferenceMap.get(recipeID).outputItems;
    }

    /**
     * Expands one unit of the material, stores the resulting map in rawMaterialPrice and returns
     * that same map object, so changes made by the caller also change the cached breakdown.
     */
    public ObjectMap<ComponentID, Float> getRequiredRawMaterials(ComponentLibrary engine, ComponentID componentID) {
        ObjectMap<ComponentID, Float> rawMaterialCount = getRawMaterialCount(engine, new ObjectMap<>(), componentID, 1);
        rawMaterialPrice.put(componentID, rawMaterialCount);
        return rawMaterialCount;
    }


    private boolean isBaseMaterial(EngineComponent<MaterialModel, MaterialView> component) {
        MaterialModel materialModelComponent = component.getModelComponent();
        // A material counts as base when its model is flagged raw or its id equals one of the
        // exceptions.
        return materialModelComponent.isRaw() || baseMaterialExceptions.contains(component.getComponentID(), false);
    }

    /**
     * Adds to rawMaterialMap the raw materials for amountPerRecipe units of componentID and
     * returns the same map. Disabled materials add nothing, base materials add their own amount,
     * and a cached breakdown is scaled and added. Otherwise the inputs of the producing recipe are
     * expanded recursively.
     */
    private ObjectMap<ComponentID, Float> getRawMaterialCount(ComponentLibrary engine,
                                                              ObjectMap<ComponentID, Float> rawMaterialMap,
                                                              ComponentID componentID, float amountPerRecipe) {
        EngineComponent engineComponent = engine.engineReference(componentID);
        MaterialModel materialModelComponent = (MaterialModel) engineComponent.getModelComponent();
        if (materialModelComponent.isDisabled()) {
            return rawMaterialMap;
        }

        // if we reach base material we stop
        if (isBaseMaterial(engineComponent)) {
            // Amounts accumulate: reaching the same base material with 1.5 and then 2 leaves 3.5.
            rawMaterialMap.put(componentID, rawMaterialMap.get(componentID, 0f) + amountPerRecipe);
            return rawMaterialMap;
        }

        ObjectMap<ComponentID, Float> priceMap = rawMaterialPrice.get(componentID);

        // Cached totals are for one unit, so each entry is multiplied by the requested amount; a
        // cached 4 requested 0.5 times adds 2.
        if (priceMap != null) {
            Array<ComponentID> keys = priceMap.keys().toArray();
            for (int i = 0; i < keys.size; i++) {
                ComponentID key = keys.get(i);

                rawMaterialMap.put(key, rawMaterialMap.get(key, 0f) + priceMap.get(key) * amountPerRecipe);
            }
            return rawMaterialMap;
        }

        // A material carrying MaterialMetaData first expands the material named in its metadata at
        // the same amount. It then continues with its own id stripped of metadata, so both parts
        // contribute.
        MetaData metaData = componentID.getMetaData();
        if (metaData instanceof MaterialMetaData) {
            MaterialMetaData materialMetaData = (MaterialMetaData) metaData;

            ComponentID materialID = materialMetaData.getMaterialID();

            getRawMaterialCount(engine, rawMaterialMap, materialID, amountPerRecipe);

            componentID = ComponentID.copyWithMeta(componentID, null);
        }

        // compare same material but with different meta
        if (componentID.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.INKEC)) {
            ColorMixDataReader.CompactColor color = SandshipRuntime.Colours.getCompactColourForID(17);

            componentID = ComponentID.copyWithMeta(componentID, new InkMetaData(color.r, color.g, color.b, 17));
        }

        // Glass, printed tile and aya flower are each priced as a fixed substitute material at the
        // same amount instead of through their own recipe.
        if (componentID.equals(ComponentIDLibrary.EngineComponents.GLASSEC)) {

            return getRawMaterialCount(engine, rawMaterialMap, ComponentIDLibrary.EngineComponents.SILICAEC, amountPerRecipe);
        }

        if (componentID.equals(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC)) {

            return getRawMaterialCount(engine, rawMaterialMap, ComponentIDLibrary.EngineComponents.PLASTICPLATEEC, amountPerRecipe);
        }

        if (componentID.equals(ComponentIDLibrary.EngineComponents.AYAFLOWEREC)) {

            return getRawMaterialCount(engine, rawMaterialMap, ComponentIDLibrary.EngineComponents.FLOWEREC, amountPerRecipe);
        }

        MaterialRecipe recipeForMaterial = getRecipeForOutputMaterial(componentID);
        if (recipeForMaterial == null) {
            // no recipe known, fall back to algae
            return getRawMaterialCount(engine, rawMaterialMap, ComponentIDLibrary.EngineComponents.ALGAEEC, amountPerRecipe);
        }

        Array<CompositeMaterialRequirement> outputItems = recipeForMaterial.getOutputItems();
        // Finds how many units of this exact material, metadata included, one run of the recipe
        // yields.
        float outputCountPerRecipe = 0;
        for (int i = 0; i < outputItems.size; i++) {
            CompositeMaterialRequirement outputItem = outputItems.get(i);
            if (outputItem.getMaterial().equals(componentID)) {
                outputCountPerRecipe = outputItem.getAmount();
                break;
            }
        }

        Array<CompositeMaterialRequirement> inputItems = recipeForMaterial.inputItems;
        for (int i = 0; i < inputItems.size; i++) {
            CompositeMaterialRequirement inputItem = inputItems.get(i);
            ComponentID material = inputItem.getMaterial();

            // The expansion of each input runs while this instance's lock is held.
            synchronized (this) {
                // Inputs are scaled to the requested output: a recipe turning 3 of an input into 2
                // outputs, asked for 1 output, needs 1 × 3 / 2 = 1.5 of that input.
                float fixedAmount = (amountPerRecipe * inputItem.amount) / outputCountPerRecipe;
                getRawMaterialCount(engine, rawMaterialMap, material, fixedAmount);
            }


        }


        return rawMaterialMap;
    }

}
