/*
 * Turns the material spreadsheet rows into material components and reports what must change in the
 * existing component set. Building the parser loads the sheet at once: the header row picks the
 * column for each field, and each valid row becomes a MaterialExcelModel while its name is mapped
 * to its component ID. getComponentChanges then matches each row to an existing engine component
 * or creates one along with its model and view. It fills the model's fields by reflection, builds
 * or updates a single-output recipe, and links that recipe to the devices named in the row.
 * Existing materials and single-output recipes that no row claims are reported as removals, and
 * all recipe, device, view and engine changes travel inside the returned material data.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.PhaseRequirement;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import lombok.Data;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialDataParser extends SpreadsheetComponentDataParser<MaterialModel> {

    /**
     * Shared by every instance; the constructor raises its level to debug.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialDataParser.class);
    /**
     * Rows read in initialize, in sheet order; getComponentChanges walks them in this order, so a
     * row can only reference materials that are in the name map by then.
     */
    private List<MaterialExcelModel> materialExcelModels = new ArrayList<>();
    /**
     * Material name to engine component ID, filled in processMaterials and overwritten with the
     * new ID when getComponentChanges creates a material. It is also what getNameIDMap returns.
     */
    private CaseInsensitiveStringKeyMap<ComponentID> materialNameComponentIDMap = new CaseInsensitiveStringKeyMap<>();
    /**
     * Replaced by each getInstance call.
     */
    private static MaterialDataParser instance;

    /**
     * The spreadsheet is read and parsed here, so building a parser does network or file I/O and
     * fails with its IOException or GeneralSecurityException.
     */
    private MaterialDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        super(existingComponents);
        initialize();

        LOGGER.set(Logger.LEVEL_DEBUG);

    }

    /**
     * Only lookups[0] is read: device names mapped to their engine component IDs, used to link
     * recipes to devices. existingComponents is changed in place as components are created or
     * removed, so calling this twice on the same map sees the first call's results.
     */
    @Override
    public UpdatedComponentData<MaterialModel> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... lookups) throws ComponentImporterException {
        try {
            // An empty lookups array fails here with ArrayIndexOutOfBoundsException before any
            // work is done.
            CaseInsensitiveStringKeyMap<ComponentID> resourcesNameIDMap = lookups[0];
            UpdatedComponentData<MaterialModel> data = new UpdatedComponentData<>();

            UpdatedComponentData<MaterialRecipe> recipeData = new UpdatedComponentData<>();

            UpdatedComponentData<BaseRecipeDevice> buildingData = new UpdatedComponentData<>();

            UpdatedComponentData<MaterialView> viewData = new UpdatedComponentData<>();
            UpdatedComponentData<EngineComponent> engineData = new UpdatedComponentData<>();

            // existingRecipes is the search list for a material's current recipe.
            // materialsToDelete and recipesToDelete start with every candidate, and each row
            // removes the ones it claims.
            List<MaterialRecipe> existingRecipes = new ArrayList<>();
            List<MaterialModel> materialsToDelete = new ArrayList<>();
            List<MaterialRecipe> recipesToDelete = new ArrayList<>();

            // Sorting components
            for (Map.Entry<ComponentID, Component> entry : existingComponents.entrySet()) {
                ComponentID id = entry.getKey();
                Component component = entry.getValue();
                // Data-stick materials are never put on the delete list, so rows cannot remove
                // them.
                if (component instanceof MaterialModel && !((MaterialModel) component).isDataStick()) {
                    materialsToDelete.add((MaterialModel) component);
                }
                if (component instanceof MaterialRecipe) {
                    existingRecipes.add((MaterialRecipe) component);
                    // A recipe with a single output is deleted unless a row matches it. Recipes
                    // with several outputs are never matched below, so they are left alone.
                    if (((MaterialRecipe) component).getOutputItems().size <= 1) {
                        recipesToDelete.add((MaterialRecipe) component);
                    }
                }
            }


            for (MaterialExcelModel materialExcelModel : materialExcelModels) {
                int materialAction = -1;
                // 0 - Existing material
                // 1 - Create
                ComponentID materialID = materialExcelModel.getMaterialID();
                MaterialModel materialModel;
                MaterialView materialView;
                // A row whose In Game Name gave no ID, or an ID not present in the component map,
                // creates a new material.
                if (materialID == null || !existingComponents.containsKey(materialID)) {
                    materialAction = 1;
                    EngineComponent<MaterialModel, MaterialView> materialComponent = createComponent(materialExcelModel.getInGameName(), new EngineComponent<MaterialModel, MaterialView>());
                    materialID = materialComponent.getComponentID();
                    materialExcelModel.materialID = materialComponent.getComponentID();
                    ComponentID finalMaterialID = materialID;
                    // The base name is the new engine component's ID name with its last two
                    // characters cut off. The model and view are named from it, the view with a
                    // "View" suffix.
                    String subStrippedName = new StringBuffer(finalMaterialID.getIdName()).substring(0, finalMaterialID.getIdName().length() - 2);
                    materialModel = createComponent(subStrippedName, new MaterialModel());
                    materialView = createComponent(subStrippedName + "View", new MaterialView());

                    // The engine component points at its model and view by ID, which is how the
                    // else branch below finds them again through modelComponent and viewComponent.
                    materialComponent.setModelComponentID(materialModel.getComponentID());
                    materialComponent.setViewComponentID(materialView.getComponentID());

                    // The new material is reported as created, kept in existingComponents and
                    // registered by name so later rows can use it in their recipes.
                    data.addCreate(materialModel);
                    viewData.addCreate(materialView);
                    engineData.addCreate(materialComponent);
                    existingComponents.put(materialModel.getComponentID(), materialModel);
                    existingComponents.put(materialView.getComponentID(), materialView);
                    existingComponents.put(materialID, materialComponent);
                    materialNameComponentIDMap.put(materialExcelModel.getMaterialName(), materialID);
                } else {
                    materialAction = 0;
                    // An existing ID is assumed to belong to an EngineComponent whose model is a
                    // MaterialModel; any other component type fails on this cast.
                    EngineComponent<MaterialModel, MaterialView> materialComponent = (EngineComponent<MaterialModel, MaterialView>) existingComponents.get(materialID);
                    materialModel = materialComponent.modelComponent;
                    materialView = materialComponent.viewComponent;
                }


                // The sheet's unlock level is stored one lower; for example, level 3 becomes 2.
                // processMaterials always sets a value, defaulting to 1, so a row with no level
                // ends up with 0 here.
                int unlockLevel = materialExcelModel.getUnlockLevel() == null ? 1 : materialExcelModel.getUnlockLevel() - 1;

                // Meltable defaults to true when the column is empty. Any value other than "yes",
                // in any case, turns it off.
                boolean isMeltable = true;

                if (materialExcelModel.getMeltableStr() != null && !materialExcelModel.getMeltableStr().equalsIgnoreCase("yes")) {
                    isMeltable = false;
                }

                // Components
                Map<Field, Object> componentChange = new HashMap<>();

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "materialType"), materialExcelModel.getType());

                // Only the category "raw", in any letter case, marks a raw material. Every other
                // category only decides this flag, because materialCategory is always MATERIAL.
                boolean isRaw = materialExcelModel.getCategory().equalsIgnoreCase("raw");

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "isRaw"), isRaw);
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "materialCategory"), MaterialCategory.MATERIAL);

                // The display name and description are stored as whatever the I18N repository
                // returns for this material's ID and field. The display name call also passes the
                // sheet's material name.
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "displayName"),
                        I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(materialExcelModel.materialID, MaterialModel.class, "displayName", materialExcelModel.materialName));

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "description"),
                        I18NTagRepository.getInstance().registerTagFieldName(materialExcelModel.materialID, MaterialModel.class, "description"));

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "rarity"), materialExcelModel.getRarity());
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "unlockLevel"), unlockLevel);
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "coinValue"), materialExcelModel.getScEquivalent());
                // Every material written here is marked as not a data stick, so on a later run it
                // is a removal candidate like any other.
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "dataStick"), false);
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "meltingTemperature"), materialExcelModel.getMeltingTemperature());
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "meltable"), isMeltable);
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "glossaryOrderIndex"), materialExcelModel.getGlossaryOrder());
                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "rawMaterialRecyclerPrice"), materialExcelModel.getRecyclerPrice());

                String rawTagsString = materialExcelModel.getTags();
                Tags tags = new Tags();

                String[] tagsArray = splitIntoArrayDefaultSeparator(rawTagsString);

                // Each tag name is upper-cased and looked up as a static field of TagsLibrary
                // through plain Java reflection. An unknown name is logged and skipped, so the
                // material keeps the other tags.
                for (String tagString : tagsArray) {
                    if (tagString.isEmpty() || tagString.equalsIgnoreCase("")) continue;
                    try {
                        java.lang.reflect.Field f = TagsLibrary.class.getDeclaredField(tagString.toUpperCase());
                        // static field don't need an instance
                        Long constantTagValue = (Long) f.get(null);
                        tags.addTag(constantTagValue);
                    } catch (NoSuchFieldException e) {
                        LOGGER.error("Missing tag '" + tagString.toUpperCase() + "' in TagsLibrary.java");
                    } catch (IllegalAccessException e) {
                        LOGGER.error("Illegal access, trying to access " + tagString.toUpperCase() + " field.");
                    }
                }

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "tags"), tags);

                Cost cost = new Cost();

                // sellPriceCoinsFloat is set by reflection with access forced on, so no setter on
                // Cost is needed.
                Field field = ClassReflection.getDeclaredField(Cost.class, "sellPriceCoinsFloat");
                field.setAccessible(true);
                field.set(cost, materialExcelModel.getSellPrice());

                componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "cost"), cost);

                // Field changes, recipes and building links are applied both to an existing
                // material (action 0) and to one created above (action 1).
                if (materialAction == 0 || materialAction == 1) {
                    // Recipe material composite requirements
                    String madeFrom = materialExcelModel.getMadeFrom();
                    String madeUsing = materialExcelModel.getMadeUsing();
                    String materialState = materialExcelModel.getState();


                    // Made From, State and Made Using are lists of equal standing. The i-th Made
                    // From entry is paired with the i-th state, so the two lists must have the
                    // same length.
                    String[] madeFromResources = splitIntoArrayDefaultSeparator(madeFrom);
                    String[] madeUsingDevices = splitIntoArrayDefaultSeparator(madeUsing);
                    String[] materialStates = splitIntoArrayDefaultSeparator(materialState);


                    // When any of the three lists is empty, no recipe work is done. The material's
                    // old single-output recipe then stays on recipesToDelete and is removed at the
                    // end, and device links are not touched.
                    if (madeUsingDevices.length > 0 && madeFromResources.length > 0 && materialStates.length > 0) {
                        Map<ComponentID, Float> recipeComponents = new HashMap<>();
                        Map<ComponentID, MaterialPhase> recipeStates = new HashMap<>();

                        boolean canCreateRecipe = true;

                        if (madeFromResources.length != materialStates.length) {
                            LOGGER.warn("Will not process recipe for " + materialID.toString() + " because states and made from have no equal amount of data");
                            canCreateRecipe = false;
                        }


                        boolean hasDecimals = false;
                        boolean isSubstance = false;
                        // Each Made From entry may start with a number, and the text up to the
                        // first space is its amount; for example, "2.5 Iron" gives amount 2.5 and
                        // the name "Iron", while "Iron" alone gives amount 1.
                        for (int i = 0; i < madeFromResources.length && canCreateRecipe; i++) {
                            String element = madeFromResources[i];
                            String state = materialStates[i];
                            Float amount = 1f;
                            if (Character.isDigit(element.charAt(0))) {
                                int separator = element.indexOf(" ");
                                amount = Float.valueOf(element.substring(0, separator));
                                element = element.substring(separator + 1);
                            }
                            // Names resolve through the material map, case-insensitively. A name
                            // that matches neither a material nor "substance" cancels the recipe
                            // for the whole row.
                            ComponentID componentID = materialNameComponentIDMap.get(element);
                            // isSubstance is reassigned on every pass, so after the loop it
                            // describes the last element processed. hasDecimals stays true once
                            // any amount has a fraction.
                            isSubstance = "substance".equals(element.toLowerCase());
                            if (componentID == null && !isSubstance) {
                                LOGGER.warn("Will not create recipe for " + materialID.toString() + " because there is no material with name - " + element + " which is part of it's recipe. All recipe parts are - " + materialExcelModel.getMadeFrom());
                                canCreateRecipe = false;
                                break;
                            }
                            // Compares the amount with its rounded value; for example, 2.5 against
                            // 3 sets the flag, while 2.0 against 2 does not.
                            hasDecimals |= !MathUtils.isEqual(amount, MathUtils.round(amount));
                            // State names must match a MaterialPhase constant after upper-casing;
                            // otherwise valueOf throws IllegalArgumentException, which is not
                            // caught here.
                            MaterialPhase materialPhase = MaterialPhase.valueOf(state.toUpperCase());

                            // Both maps are keyed by component ID, so an ingredient listed twice
                            // keeps only its last amount and state.
                            recipeComponents.put(componentID, amount);
                            recipeStates.put(componentID, materialPhase);
                        }


                        // Materials tagged NON_EXPORT never get a recipe, but they can still go
                        // through the substance branch, which is checked first.
                        if (tags.hasTag(TagsLibrary.NON_EXPORT)) {
                            canCreateRecipe = false;
                        }

                        // When the last ingredient is "substance", no recipe is made. Instead the
                        // material stores the inverse of the first amount the map yields; for
                        // example, "4 Substance" gives 1/4 = 0.25. An amount of zero would give
                        // infinity, so the value is set to 0 instead.
                        if (isSubstance && !recipeComponents.isEmpty()) {
                            float amountPerSubstance = 1f / recipeComponents.values().iterator().next();
                            if (Float.isNaN(amountPerSubstance) || Float.isInfinite(amountPerSubstance)) {
                                amountPerSubstance = 0f;
                            }
                            componentChange.put(ClassReflection.getDeclaredField(MaterialModel.class, "amountPerSubstance"), amountPerSubstance);
                        } else if (canCreateRecipe) {
                            // Recipe components
                            MaterialRecipe existingRecipe = null;
                            // The inner break only ends the loop over one recipe's outputs. If
                            // several single-output recipes produce this material, the last one in
                            // existingRecipes is the one kept and the others stay marked for
                            // removal.
                            for (MaterialRecipe recipe : existingRecipes) {

                                // Recipes with several outputs are ignored
                                if (recipe.getOutputItems().size > 1) {
                                    continue;
                                }

                                for (Object o : recipe.getOutputItems()) {
                                    CompositeMaterialRequirement output = (CompositeMaterialRequirement) o;
                                    if (output.getMaterial().equals(materialID)) {
                                        existingRecipe = recipe;
                                        break;
                                    }
                                }
                            }


                            // Scale the recipe so that all amounts become whole numbers
                            int scaling = 1;
                            // Scaling makes every amount whole. Ingredients are visited in the
                            // order sortByValue returns. For each one, the smallest j from 1 to 10
                            // that makes the scaled amount whole multiplies the scale, so an
                            // amount that is already whole leaves it as it is.
                            // Example: visiting 0.25 then 0.5 gives 0.25*4 = 1, so scaling becomes
                            // 4; then 0.5*4 = 2 is already whole, so scaling stays 4. The output
                            // amount is 4 and the inputs are 1 and 2. If no j fits, scaling is
                            // left as it was.
                            if (hasDecimals) {
                                recipeComponents = sortByValue(recipeComponents);
                                for (Map.Entry<ComponentID, Float> test : recipeComponents.entrySet()) {
                                    for (int j = 1; j <= 10; j++) {
                                        float test2 = scaling * test.getValue() * j;
                                        if (MathUtils.isEqual(test2, MathUtils.round(test2))) {
                                            scaling *= j;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The recipe's inputs, outputs and time go through the same field-map
                            // approach as the material. This lets an existing recipe be compared
                            // and updated with the same helper.
                            Map<Field, Object> recipeComponentChange = new HashMap<>();
                            Array<CompositeMaterialRequirement> recipeInputs = new Array<>();
                            Array<CompositeMaterialRequirement> recipeOutputs = new Array<>();

                            recipeComponentChange.put(ClassReflection.getDeclaredField(MaterialRecipe.class, "inputItems"), recipeInputs);
                            recipeComponentChange.put(ClassReflection.getDeclaredField(MaterialRecipe.class, "outputItems"), recipeOutputs);
                            int speed = 5;
                            // speed is an int and the count is a Float, so the division is done in
                            // floating point. With a count of 2, 5/2 = 2.5 and the recipe time is
                            // 1/2.5 = 0.4; with a count of 5, the time is 1. A row without a count
                            // fails here when the Float is unboxed.
                            float processingCount = 1f / (speed / materialExcelModel.getParallelProcessingCount());

                            recipeComponentChange.put(ClassReflection.getDeclaredField(MaterialRecipe.class, "recipeTime"), processingCount);

                            Field materialChange = ClassReflection.getField(CompositeMaterialRequirement.class, "material");
                            Field amountChange = ClassReflection.getField(CompositeMaterialRequirement.class, "amount");
                            Field phaseChange = ClassReflection.getField(CompositeMaterialRequirement.class, "phaseRequirement");
                            Field targetPhaseChange = ClassReflection.getField(PhaseRequirement.class, "targetPhase");

                            // The single output is this material, with the scaling factor as its
                            // amount. It carries no phase requirement, unlike the inputs.
                            CompositeMaterialRequirement compositeMaterialRequirement = new CompositeMaterialRequirement();
                            materialChange.set(compositeMaterialRequirement, materialID);
                            amountChange.set(compositeMaterialRequirement, scaling);
                            recipeOutputs.add(compositeMaterialRequirement);

                            for (Map.Entry<ComponentID, Float> v : recipeComponents.entrySet()) {
                                CompositeMaterialRequirement recipeComponent = new CompositeMaterialRequirement();

                                // Scaled input amounts are truncated to int; for example, 1.5 with
                                // scaling 2 gives 3. An amount that no j up to 10 could make whole
                                // loses its fraction here.
                                int componentAmount = (int) (v.getValue() * scaling);
                                materialChange.set(recipeComponent, v.getKey());
                                amountChange.set(recipeComponent, componentAmount);

                                PhaseRequirement phaseRequirement = new PhaseRequirement();
                                targetPhaseChange.set(phaseRequirement, recipeStates.get(v.getKey()));

                                phaseChange.set(recipeComponent, phaseRequirement);
                                recipeInputs.add(recipeComponent);
                            }

                            // Claiming an existing recipe takes it off the delete list. It is only
                            // reported as an update when updateIfNecessary returns true for the
                            // new field values.
                            if (existingRecipe != null) {
                                recipesToDelete.remove(existingRecipe);
                                if (updateIfNecessary(existingRecipe, recipeComponentChange)) {
                                    recipeData.addUpdate(existingRecipe);
                                }
                            } else {
                                // A new recipe is named after the material plus "Recipe". It is
                                // added to the component map but not to existingRecipes, so later
                                // rows in this call cannot match it.
                                existingRecipe = createComponent(materialExcelModel.getMaterialName() + "Recipe", new MaterialRecipe());

                                setData(existingRecipe, recipeComponentChange);

                                recipeData.addCreate(existingRecipe);
                                existingComponents.put(existingRecipe.getComponentID(), existingRecipe);
                            }

                            // Building changes
                            List<ComponentID> affectedBuildings = new ArrayList<>();

                            // Each Made Using name is resolved through the device lookup. Names
                            // with no matching component are skipped, and the recipe is added to a
                            // device's list only if it is missing, so repeated runs do not add it
                            // twice.
                            for (String s : madeUsingDevices) {
                                ComponentID buildingID = resourcesNameIDMap.get(s);
                                EngineComponent engineComponent = (EngineComponent) existingComponents.get(buildingID);
                                if (engineComponent == null) {
                                    continue;
                                }
                                affectedBuildings.add(buildingID);
                                // The device's model is assumed to be a NetworkItemModel. Only
                                // BaseRecipeDevice models hold recipes, so other devices are
                                // counted as affected but left unchanged.
                                NetworkItemModel networkItemModel = (NetworkItemModel) engineComponent.modelComponent;
                                if (networkItemModel instanceof BaseRecipeDevice) {
                                    BaseRecipeDevice baseRecipeDevice = (BaseRecipeDevice) networkItemModel;
                                    if (!baseRecipeDevice.getRecipes().contains(existingRecipe.getComponentID(), false)) {
                                        baseRecipeDevice.getRecipes().add(existingRecipe.getComponentID());
                                        buildingData.addUpdate(baseRecipeDevice);
                                    }
                                }
                            }

                            // Removal
                            for (ComponentID buildingID : resourcesNameIDMap.values()) {
                                EngineComponent engineComponent = (EngineComponent) existingComponents.get(buildingID);
                                if (engineComponent == null) {
                                    continue;
                                }
                                if (affectedBuildings.contains(buildingID)) {
                                    continue;
                                }
                                NetworkItemModel networkItemModel = (NetworkItemModel) engineComponent.modelComponent;
                                if (networkItemModel instanceof BaseRecipeDevice) {
                                    BaseRecipeDevice baseRecipeDevice = (BaseRecipeDevice) networkItemModel;
                                    if (baseRecipeDevice.getRecipes().contains(existingRecipe.getComponentID(), false)) {
                                        baseRecipeDevice.getRecipes().removeValue(existingRecipe.getComponentID(), false);
                                        buildingData.addUpdate(baseRecipeDevice);
                                    }
                                }
                            }
                        }
                    }

                    // The row's material is claimed whether or not its recipe could be built, so
                    // it is never removed while its row exists.
                    materialsToDelete.remove(materialModel);

                    // Update Material. A created material gets every field set, as it is already
                    // reported as created.
                    if (materialAction == 1) {
                        setData(materialModel, componentChange);
                    } else if (updateIfNecessary(materialModel, componentChange)) {
                        data.addUpdate(materialModel);
                    }
                }


            }


            // Whatever no row claimed is reported as removed and dropped from the component map,
            // so the map matches the returned data.
            for (MaterialModel materialModel : materialsToDelete) {
                data.addRemove(materialModel);
                existingComponents.remove(materialModel.getComponentID());
            }

            for (MaterialRecipe recipe : recipesToDelete) {
                recipeData.addRemove(recipe);
                existingComponents.remove(recipe.getComponentID());
            }


            // Recipe, device, and created view and engine component changes are returned inside
            // the material data as additional updates.
            data.addAdditionalUpdate(recipeData, MaterialRecipe.class);
            // buildingData is cast to a raw type so it can be filed under NetworkItemModel, even
            // though it holds BaseRecipeDevice updates.
            data.addAdditionalUpdate((UpdatedComponentData) buildingData, NetworkItemModel.class);
            data.addAdditionalUpdate(viewData, MaterialView.class);
            data.addAdditionalUpdate(engineData, EngineComponent.class);
            return data;
        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        return materialNameComponentIDMap;
    }

    /**
     * A new parser is built, and the sheet is reloaded, on every call. The static instance is only
     * overwritten, never reused.
     */
    public static MaterialDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        instance = new MaterialDataParser(existingComponents);
        return instance;
    }

    private void initialize() throws IOException, GeneralSecurityException {
        // Row 0 must be the header row; each following row is one material's cells.
        List<List<Object>> gatheredData = SpreadSheetDataLoader.getInstance().getMaterialData();
        Map<MaterialField, Integer> columns = new HashMap<>();

        if (gatheredData.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        List<Object> headers = gatheredData.get(0);

        // Each field takes the first column whose header matches its name exactly, so letter case
        // and spacing count. A field whose header is missing gets no entry in columns.
        for (MaterialField headerName : MaterialField.values()) {
            for (int i = 0; i < headers.size(); i++) {
                String header = (String) headers.get(i);
                if (header.equals(headerName.fieldName())) {
                    columns.put(headerName, i);
                    break;
                }
            }
        }

        // Drop the header row
        gatheredData.remove(0);

        processMaterials(gatheredData, columns);
    }


    private void processMaterials(List<List<Object>> materials, Map<MaterialField, Integer> columns) {
        for (List<Object> materialRow : materials) {
            // Rows that fail checkRowIsValid against the field list are skipped entirely and get
            // no name-map entry.
            if (!checkRowIsValid(materialRow, columns, MaterialField.values())) {
                continue;
            }
            // The ID comes from the In Game Name cell, and the same cell gives inGameName. A cell
            // with no matching ID leaves it null, which makes getComponentChanges create the
            // material.
            ComponentID materialID = getComponentIDOrNull(materialRow, columns.get(MaterialField.IN_GAME_NAME));
            String inGameName = getString(materialRow, columns.get(MaterialField.IN_GAME_NAME));
            String materialName = getString(materialRow, columns.get(MaterialField.MATERIAL));

            // The substance row is only registered by name, so recipes can list it, but it never
            // becomes a material row to create or update.
            if (ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(materialID)) {
                materialNameComponentIDMap.put(materialName, materialID);
                continue;
            }

            MaterialType materialType = getEnum(materialRow, columns.get(MaterialField.TYPE), MaterialType.class);
            String category = getString(materialRow, columns.get(MaterialField.CATEGORY));
            Rarity rarity = getEnum(materialRow, columns.get(MaterialField.RARITY), Rarity.class);
            String madeFrom = getString(materialRow, columns.get(MaterialField.MADE_FROM));
            // SC Equivalent is the one column read with an explicit intValue on its index. Like
            // the others, it fails with NullPointerException if its header was not found.
            float scEquivalent = getFloatOrDefault(materialRow, columns.get(MaterialField.SC_EQUIVALENT).intValue(), 0f);
            float sellPrice = getFloat(materialRow, columns.get(MaterialField.SELL_PRICE));
            String madeUsing = getStringOrNull(materialRow, columns.get(MaterialField.MADE_USING));
            Float parallelProcessing = getFloatOrNull(materialRow, columns.get(MaterialField.PARALLEL_PROCESSING_COUNT));
            int unlockLevel = getIntOrDefault(materialRow, columns.get(MaterialField.UNLOCK_LEVEL), 1);
            String state = getStringOrNull(materialRow, columns.get(MaterialField.STATE));
            float meltingTemp = getFloatOrDefault(materialRow, columns.get(MaterialField.MELTING_TEMP), 0f);
            String meltable = getStringOrNull(materialRow, columns.get(MaterialField.MELTABLE));
            // Rows without a glossary order default to Integer.MAX_VALUE.
            int glossaryOrder = getIntOrDefault(materialRow, columns.get(MaterialField.GLOSSARY_ORDER), Integer.MAX_VALUE);
            String tags = getString(materialRow, columns.get(MaterialField.TAGS));
            float recyclerPrices = getFloatOrDefault(materialRow, columns.get(MaterialField.RECYCLER_PRICES), 0f);

            MaterialExcelModel materialExcelModel = new MaterialExcelModel();
            materialExcelModel.setMaterialID(materialID);
            materialExcelModel.setInGameName(inGameName);
            materialExcelModel.setMaterialName(materialName);
            materialExcelModel.setType(materialType);
            materialExcelModel.setCategory(category);
            materialExcelModel.setRarity(rarity);
            materialExcelModel.setMadeFrom(madeFrom);
            materialExcelModel.setScEquivalent(scEquivalent);
            materialExcelModel.setSellPrice(sellPrice);
            materialExcelModel.setMadeUsing(madeUsing);
            materialExcelModel.setParallelProcessingCount(parallelProcessing);
            materialExcelModel.setUnlockLevel(unlockLevel);
            materialExcelModel.setState(state);
            materialExcelModel.setMeltingTemperature(meltingTemp);
            materialExcelModel.setMeltableStr(meltable);
            materialExcelModel.setGlossaryOrder(glossaryOrder);
            materialExcelModel.setTags(tags);
            materialExcelModel.setRecyclerPrice(recyclerPrices);


            materialExcelModels.add(materialExcelModel);

            // Later rows with the same material name overwrite earlier ones. A null ID is stored
            // until getComponentChanges creates the material and replaces it.
            materialNameComponentIDMap.put(materialName, materialID);
        }
    }

    @Data
    private static class MaterialExcelModel {
        private ComponentID materialID;
        private String inGameName;
        private String materialName;
        private MaterialType type;
        private String category;
        private Rarity rarity;
        private String madeFrom;
        private float scEquivalent;
        private float sellPrice;
        private String madeUsing;
        private Float parallelProcessingCount;
        /**
         * Boxed so it can be null, which getComponentChanges checks, though processMaterials
         * always supplies a value.
         */
        private Integer unlockLevel;
        private String state;
        private float meltingTemperature;
        private String meltableStr;
        private int glossaryOrder;
        private String tags;
        private float recyclerPrice;
    }


    /**
     * The sheet columns this parser reads, each with its exact header text. The required flag
     * defaults to false and is what checkRowIsValid receives through FieldEnum.
     */
    private enum MaterialField implements FieldEnum {
        IN_GAME_NAME("In Game Name"), MATERIAL("Material", true), TYPE("Type", true),
        CATEGORY("Category", true), RARITY("Rarity", true), MADE_FROM("Made From", true),
        SC_EQUIVALENT("SC Equivalent"), SELL_PRICE("Sell Price SC", true),
        MADE_USING("Made Using"), PARALLEL_PROCESSING_COUNT("Parallel Processing Count", true),
        UNLOCK_LEVEL("Unlock Level"), STATE("State", true),
        MELTING_TEMP("Melting Temperature"), MELTABLE("Meltable"),
        GLOSSARY_ORDER("Glossary Order"), TAGS("ComponentTags"),
        RECYCLER_PRICES("Recycler prices")
        ;

        private final String fieldName;
        private final boolean required;

        /**
         * Columns built with the one-argument form are optional.
         */
        MaterialField(String name) {
            this(name, false);
        }

        MaterialField(String name, boolean required) {
            this.fieldName = name;
            this.required = required;
        }

        @Override
        public boolean required() {
            return required;
        }

        @Override
        public String fieldName() {
            return fieldName;
        }

    }

}
