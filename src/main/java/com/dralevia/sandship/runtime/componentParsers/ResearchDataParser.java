/*
 * Turns the research spreadsheet into Research components and works out which ones to create,
 * update or remove. Construction loads the sheet, maps header captions to column indexes, reads
 * each valid row into a ResearchExcelModel and sorts the rows so that prerequisites come before
 * the researches that need them. getComponentChanges then walks the sorted rows and fills a
 * field-to-value map for each research through reflection. It builds the cost, prerequisites and
 * unlocks from name lookups in the caller's maps, and changes the shared existingComponents map as
 * researches are created or dropped. Industry changes made to unlocked materials and devices are
 * returned as additional updates alongside the research changes.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchTag;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BlueprintsUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityType;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UiCatalogueUtil;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * getComponentChanges works against the inherited existingComponents, adding new researches to it
 * and removing dropped ones, so a second call on the same instance sees the first call's results.
 */
public class ResearchDataParser extends SpreadsheetComponentDataParser<Research> {

    /**
     * First part of a Custom Unlock entry that selects a blueprints unlock; entries of any other
     * type add nothing.
     */
    private static final String CUSTOM_UNLOCK_TYPE_BLUEPRINT = "BP";

    private static final Logger LOGGER = LoggerFactory.getLogger(ResearchDataParser.class);

    /**
     * Holds the parser most recently built by getInstance and is replaced on every call.
     */
    private static ResearchDataParser instance;

    /**
     * One entry per valid sheet row, sorted by prerequisite depth and then level once the
     * constructor finishes; getComponentChanges writes the assigned ID back into rows that produce
     * a new research.
     */
    private Array<ResearchExcelModel> researchExcelModels = new Array<>();
    /**
     * Research name to the ID read from the sheet's Research ID column, filled while rows are
     * read; a later row with the same name replaces the earlier entry.
     */
    private CaseInsensitiveStringKeyMap<ComponentID> researchNameComponentIDMap = new CaseInsensitiveStringKeyMap<>();

    /**
     * The sheet is fetched and parsed here, before the instance is returned, so a load or parse
     * failure surfaces from the constructor and from getInstance.
     */
    private ResearchDataParser(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        super(existingComponents);

        initialize();

        // init logger
        LOGGER.set(Logger.LEVEL_DEBUG);
    }

    /**
     * Always builds a fresh parser, so each call reloads and re-parses the research sheet instead
     * of reusing the earlier instance.
     */
    public static ResearchDataParser getInstance(Map<ComponentID, Component> existingComponents) throws IOException, GeneralSecurityException {
        instance = new ResearchDataParser(existingComponents);
        return instance;
    }

    /**
     * Column captions of the research sheet, which initialize matches against the header row by
     * exact, case-sensitive text; the required flag is exposed through FieldEnum.
     */
    private enum ResearchField implements FieldEnum {
        COMPONENT_ID("Research ID", true),
        RESEARCH_NAME("Research Name", true),
        INDUSTRY("Industry"),
        LEVEL("Level", true),
        LEVEL_PRIO("Level-Prio", false),
        LEVEL_COLUMN("Level-Column", true),
        RESEARCH_REQUIRED("Research Required", false),
        UNLOCKS_DEVICE("Unlocks device"),
        UNLOCKS_RECIPE("Unlocks recipe/ Material"),
        XP_REWARD("XP Reward", false),
        COIN_RPICE("Coin Price", false),
        TIME_MINS("Time, Mins", false),
        MATERIAL_1("Material 1", false),
        MATERIAL_1_QUANTITY("Material 1 Quant", false),
        MATERIAL_2("Material 2", false),
        MATERIAL_2_QUANTITY("Material 2 Quant", false),
        DATA_STICK_1("Dtstck 1", false),
        DATA_STICK_1_QUANTITY("Q. D1", false),
        DATA_STICK_2("Dtstck 2", false),
        DATA_STICK_2_QUANTITY("Q. D2", false),
        UI_ICON("UI ICON"),
        RESEARCH_CAPACITY_TAGS("CapacityTags"),
        RESEARCH_EXPORT_TAG("ComponentTags"),
        UNLOCK_BUIDINGS("Unlock Buildings"),
        UNLOCK_CUSTOM("Custom Unlock"),
        KEEP_EDITOR_UNLOCKS("Keep editor unlocks");

        private final String fieldName;

        private final boolean required;

        ResearchField(String fieldName, boolean required) {
            this.fieldName = fieldName;
            this.required = required;
        }

        /**
         * Columns declared with a caption only are optional.
         */
        ResearchField(String fieldName) {
            this(fieldName, false);
        }

        @Override
        public boolean required() {
            return required;
        }

        @Override
        public String fieldName() {
            return this.fieldName;
        }
    }

    /**
     * Fetches all rows, finds each known column's index in the header row, then hands the
     * remaining rows to processResearches.
     */
    private void initialize() throws IOException, GeneralSecurityException {
        List<List<Object>> data = SpreadSheetDataLoader.getInstance().getResearchData();
        Map<ResearchField, Integer> fieldIndexMap = new HashMap<>();

        // An empty sheet has no header row to index, so it is rejected outright.
        if (data.size() == 0) {
            throw new GdxRuntimeException("Invalid data structure");
        }
        List<Object> header = data.get(0);
        // A caption missing from the header leaves no entry in fieldIndexMap, so later lookups for
        // that field get null; when a caption appears twice, the break keeps the leftmost column.
        for (ResearchField requiredField : ResearchField.values()) {
            for (int i = 0; i < header.size(); i++) {
                // Every header cell is cast to String, so a non-text header cell fails here with a
                // ClassCastException.
                if (((String) header.get(i)).equals(requiredField.fieldName())) {
                    fieldIndexMap.put(requiredField, i);
                    break;
                }
            }
        }

        // The header row is dropped from the loaded list itself, so processResearches sees data
        // rows only.
        data.remove(0);

        processResearches(data, fieldIndexMap);

    }

    /**
     * Builds the set of research creates, updates and removes. The caller must pass at least three
     * name maps: index 0 resolves material names (costs and recipe/material unlocks), index 1
     * resolves data stick names, index 2 resolves device names. Rows are handled in the order
     * sorted at construction, so a new research is already in the name map when a later row lists
     * it as required. A ReflectionException is wrapped in a ComponentImporterException; other
     * exceptions, such as the one for an unknown UI icon, escape unwrapped.
     */
    @Override
    public UpdatedComponentData<Research> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... externalComponentNamePrefabMaps) throws ComponentImporterException {
        try {
            CaseInsensitiveStringKeyMap<ComponentID> resourceNamePrefabMap = externalComponentNamePrefabMaps[0];
            // will do lookup on existing ones first,
            // then will add whichever are left to be created


            UpdatedComponentData<Research> updatedComponentData = new UpdatedComponentData<>();
            // Material models whose industry this run changes; attached to the result as
            // additional updates at the end.
            UpdatedComponentData<MaterialModel> updatedMaterialComponentData = new UpdatedComponentData<>();
            // Device models whose industry this run changes, returned the same way.
            UpdatedComponentData<NetworkItemModel> updatedComponentsData = new UpdatedComponentData<>();

            CaseInsensitiveStringKeyMap<ComponentID> componentIDCaseInsensitiveStringKeyMap = externalComponentNamePrefabMaps[1];
            CaseInsensitiveStringKeyMap<ComponentID> entityTypePrefabName = externalComponentNamePrefabMaps[2];

            // Newly created researches are added to this local copy only; the map returned by
            // getNameIDMap keeps the IDs read from the sheet.
            CaseInsensitiveStringKeyMap<ComponentID> researchNameIDMap = new CaseInsensitiveStringKeyMap<>();

            researchNameIDMap.putAll(this.researchNameComponentIDMap);

            // Starts with every Research already known; each row that updates one takes it off the
            // list, and whatever remains at the end is removed.
            List<Research> unsetUnlocks = new ArrayList<>();
            for (ComponentID componentID : this.existingComponents.keySet()) {
                Component component = this.existingComponents.get(componentID);
                if (component instanceof Research) {
                    unsetUnlocks.add((Research) component);
                }
            }
            for (ResearchExcelModel researchExcelModel : this.researchExcelModels) {
                ComponentID componentID = researchExcelModel.getResearchID();
                Research research;
                boolean isNew;
                // A row with no ID, or with an ID not among the existing components, creates a new
                // research; the ID that createComponent assigns is stored back on the row.
                if (componentID == null || !this.existingComponents.containsKey(componentID)) {
                    research = createComponent(researchExcelModel.getResearchIDName(), new Research());
                    // Writing the ID back, together with adding the research to existingComponents
                    // further down, makes a repeat call on this instance update that research
                    // instead of creating another.
                    researchExcelModel.researchID = research.getComponentID();
                    componentID = research.getComponentID();
                    isNew = true;
                } else {
                    // update
                    research = (Research) this.existingComponents.get(componentID);
                    isNew = false;
                }

                // The stored level is one less than the sheet level: sheet level 3 is stored as 2.
                // The order value further down uses the unshifted sheet level.
                int level = researchExcelModel.getLevel() - 1;

                // Field-to-value map applied in one step, by setData for new researches or by
                // updateIfNecessary for existing ones; every value below goes in here instead of
                // onto the research directly.
                Map<Field, Object> literalValueMap = new HashMap<>();
                String nameSuffix = researchExcelModel.researchName;
                // The display name goes through I18NTagRepository keyed by component ID, class and
                // field, and the value that call returns is what gets stored.
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "displayName"), I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(componentID, Research.class, "displayName", nameSuffix));

                // Cost combines the coin price with up to four item requirements; a named material
                // or data stick not found in its lookup map is skipped without a warning.
                Cost cost = new Cost();
                cost.setAmountOfCoins(researchExcelModel.getCoinPrice());
                if (researchExcelModel.getMaterial1() != null) {
                    ComponentID materialID = resourceNamePrefabMap.get(researchExcelModel.getMaterial1());
                    if (materialID != null) {
                        cost.getNewComponentsRequired().put(materialID, researchExcelModel.getMaterial1Quantity());
                    }

                }

                if (researchExcelModel.getMaterial2() != null) {
                    ComponentID materialID = resourceNamePrefabMap.get(researchExcelModel.getMaterial2());
                    if (materialID != null) {
                        cost.getNewComponentsRequired().put(materialID, researchExcelModel.getMaterial2Quantity());
                    }
                }

                // Data sticks resolve through the second caller map, not through the material map.
                if (researchExcelModel.getDataStick1() != null) {
                    ComponentID dataStickID = componentIDCaseInsensitiveStringKeyMap.get(researchExcelModel.getDataStick1());
                    if (dataStickID != null) {
                        cost.getNewComponentsRequired().put(dataStickID, researchExcelModel.getDataStick1Quantity());
                    }
                }

                if (researchExcelModel.getDataStick2() != null) {
                    ComponentID dataStickID = componentIDCaseInsensitiveStringKeyMap.get(researchExcelModel.getDataStick2());
                    if (dataStickID != null) {
                        cost.getNewComponentsRequired().put(dataStickID, researchExcelModel.getDataStick2Quantity());
                    }
                }

                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "cost"), cost);
                // The sheet gives minutes and multiplying by 60 stores seconds: 1.5 minutes
                // becomes 90.0.
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "researchTime"), researchExcelModel.getTimeMins() * 60);
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "level"), level);
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "rewardXp"), researchExcelModel.getXpReward());
                Tags componentTags = new Tags();

                // nonExport is true only when the ComponentTags cell is exactly NON_EXPORT, and
                // that is the only tag this parser adds to the component tags.
                if (researchExcelModel.isNonExport()) {
                    componentTags.addTag(TagsLibrary.NON_EXPORT);
                }
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "tags"), componentTags);


                Array<ComponentID> componentIDArray = new Array<>();

                // Prerequisite names resolve through the local name map; a name with no entry, or
                // mapped to no ID, is dropped without a warning.
                String[] researchRequiredArray = SpreadsheetComponentDataParser.splitIntoArrayDefaultSeparator(researchExcelModel.getResearchRequired());
                for (String s : researchRequiredArray) {
                    ComponentID id = researchNameIDMap.get(s);
                    if (id != null) {
                        componentIDArray.add(id);
                    }
                }
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "dependantResearches"), componentIDArray);

                // Unlocks of all types (device, recipe, building, ...) collected for this research
                Array<ResearchUnlock> unlocks = new Array<>();

                // With this flag the research's current unlocks are copied first, and the
                // duplicate checks below skip sheet entries already present, so sheet unlocks are
                // only appended. Without it the unlock list is built from the sheet alone.
                if (researchExcelModel.isKeepEditorUnlocks()) {
                    // copy existing unlocks
                    unlocks.addAll(research.getUnlocks());
                }

                String[] deviceUnlocks = splitIntoArrayDefaultSeparator(researchExcelModel.getUnlockDevice());
                String[] recipeUnlocks = splitIntoArrayDefaultSeparator(researchExcelModel.getUnlockRecipe());
                String[] buildingUnlocks = splitIntoArrayDefaultSeparator(researchExcelModel.getUnlockBuildings());
                String[] customUnlocks = splitIntoArrayDefaultSeparator(researchExcelModel.getUnlockCustom());

                Array<ResearchTag> tagsArray = new Array<>();

                String researchTagsRaw = researchExcelModel.getResearchTags();
                String[] tags = splitIntoArrayDefaultSeparator(researchTagsRaw);

                for (String tag : tags) {
                    // ResearchTag.valueOf needs the exact enum constant name; any other text
                    // throws IllegalArgumentException and aborts the whole call.
                    tagsArray.add(ResearchTag.valueOf(tag));
                }

                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "researchTags"), tagsArray);

                // The same industry is stored on the research and pushed onto the devices and
                // materials it unlocks below.
                final Industry industry = Industry.fromName(researchExcelModel.getIndustry());

                // Capacity tags are checked in the order coin, warehouse, substance and only the
                // first one present counts; a capacity research gets just that one unlock and
                // skips the device, recipe, building and custom columns.
                if (tagsArray.contains(ResearchTag.CAPACITY_INCREASE_TYPE_COIN, true)) {
                    // For capacity researches the Unlocks recipe/ Material cell holds the new
                    // capacity, with thousands commas stripped: "12,500" becomes 12500. A missing
                    // cell or non-numeric text throws and aborts the call.
                    int newCapacity = Integer.parseInt(researchExcelModel.unlockRecipe.replaceAll(",", ""));
                    ResearchUnlock unlockedCapacity = createCapacityIncrease(CapacityType.COIN, newCapacity,
                            UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS);
                    unlocks.add(unlockedCapacity);
                } else if (tagsArray.contains(ResearchTag.CAPACITY_INCREASE_TYPE_WAREHOUSE, true)) {
                    int newCapacity = Integer.parseInt(researchExcelModel.unlockRecipe.replaceAll(",", ""));
                    ResearchUnlock unlockedCapacity = createCapacityIncrease(CapacityType.WAREHOUSE, newCapacity,
                            UICatalogue.Regions.Coreui.Icons.ICON_RESEARCH_INTRANSIT_CAPACITY);
                    unlocks.add(unlockedCapacity);
                } else if (tagsArray.contains(ResearchTag.CAPACITY_INCREASE_TYPE_SUBSTANCE, true)) {
                    int newCapacity = Integer.parseInt(researchExcelModel.unlockRecipe.replaceAll(",", ""));
                    ResearchUnlock unlockedCapacity = createCapacityIncrease(CapacityType.SUBSTANCE, newCapacity,
                            UICatalogue.Regions.Coreui.Icons.ICON_UI_SUBSTANCE);
                    unlocks.add(unlockedCapacity);
                } else {
                    // set recipe / device unlocks
                    for (String deviceNameUnlock : deviceUnlocks) {
                        ComponentID externalComponentID = entityTypePrefabName.get(deviceNameUnlock);
                        if (externalComponentID != null) {
                            DeviceUnlock deviceUnlock = new DeviceUnlock();
                            deviceUnlock.setDeviceId(externalComponentID);

                            // Requires that the device map only yields IDs of EngineComponents
                            // whose model is a NetworkItemModel.
                            EngineComponent device = (EngineComponent) this.existingComponents.get(externalComponentID);
                            deviceUnlock.getUiIcon().set(((NetworkItemModel) device.modelComponent).getUiIcon());

                            // Only add the device unlock if it's not already present in the unlocks array
                            boolean unlockExists = false;
                            for (ResearchUnlock researchUnlock : unlocks) {
                                if (researchUnlock instanceof DeviceUnlock) {
                                    if (((DeviceUnlock) researchUnlock).deviceId.equals(externalComponentID)) {
                                        unlockExists = true;
                                        break;
                                    }
                                }
                            }
                            // The device's industry is rewritten only when a new unlock is added,
                            // so a device already carried over from the editor unlocks keeps its
                            // industry; the model is queued only when updateIfNecessary returns
                            // true.
                            if (!unlockExists) {
                                Map<Field, Object> updatedLiterals = new HashMap<>();
                                updatedLiterals.put(ClassReflection.getDeclaredField(NetworkItemModel.class, "industry"), industry);
                                if (updateIfNecessary((NetworkItemModel) device.modelComponent, updatedLiterals)) {
                                    updatedComponentsData.addUpdate((NetworkItemModel) device.modelComponent);
                                }
                                unlocks.add(deviceUnlock);
                            }

                        } else {

                            // An unknown device name is logged and skipped; the research is still
                            // produced with its other unlocks.
                            LOGGER.warn("Cannot create device unlock for research - " + componentID + ". device id with name '" + deviceNameUnlock + "' does not exist. Full device unlock string - " + researchExcelModel.getUnlockDevice());
                        }
                    }
                    for (String materialOrRecipeNameUnlock : recipeUnlocks) {
                        ComponentID externalComponentID = resourceNamePrefabMap.get(materialOrRecipeNameUnlock);
                        if (externalComponentID != null) {


                            // Requires the material map to yield EngineComponents with a
                            // MaterialModel; its isRaw flag below picks a material unlock for raw
                            // materials and a recipe unlock for all others.
                            EngineComponent engineComponent = (EngineComponent) existingComponents.get(externalComponentID);

                            // Unlike devices, the material's industry is updated before the
                            // duplicate check, so it is rewritten even when the unlock already
                            // exists.
                            Map<Field, Object> updatedLiterals = new HashMap<>();
                            updatedLiterals.put(ClassReflection.getDeclaredField(MaterialModel.class, "industry"), industry);
                            if (updateIfNecessary((MaterialModel) engineComponent.modelComponent, updatedLiterals)) {
                                updatedMaterialComponentData.addUpdate((MaterialModel) engineComponent.modelComponent);
                            }
                            // unlock material or recipe
                            if (((MaterialModel) engineComponent.getModelComponent()).isRaw) {
                                // we have a raw material
                                MaterialUnlock materialUnlock = new MaterialUnlock();
                                materialUnlock.setMaterialId(externalComponentID);
                                materialUnlock.getUiIcon().set(((MaterialModel) engineComponent.modelComponent).getUiIcon());
                                boolean unlockExists = false;
                                for (ResearchUnlock researchUnlock : unlocks) {
                                    if (researchUnlock instanceof MaterialUnlock) {
                                        if (((MaterialUnlock) researchUnlock).materialId.equals(externalComponentID)) {
                                            unlockExists = true;
                                            break;
                                        }
                                    }
                                }
                                if (!unlockExists) {
                                    unlocks.add(materialUnlock);
                                }

                            } else {
                                // we have a composite material
                                RecipeUnlock recipeUnlock = new RecipeUnlock();

                                // The recipe is the first one found listing this material as an
                                // output, and the device is the first found offering that recipe;
                                // when no recipe exists, the device lookup runs with null and
                                // returns null.
                                ComponentID recipeComponentID = getRecipeIDForMaterial(engineComponent.getComponentID(), this.existingComponents);
                                ComponentID deviceComponentID = getDeviceECIDForRecipe(recipeComponentID, this.existingComponents);
                                boolean unlockExists = false;
                                for (ResearchUnlock researchUnlock : unlocks) {
                                    if (researchUnlock instanceof RecipeUnlock) {
                                        // Duplicates are judged by recipe only, so a second
                                        // material made by the same recipe adds no second unlock.
                                        if (((RecipeUnlock) researchUnlock).recipeId.equals(recipeComponentID)) {
                                            unlockExists = true;
                                            break;
                                        }
                                    }
                                }
                                if (!unlockExists) {
                                    // Both IDs must be found; otherwise the warning names
                                    // whichever is missing, so a recipe with no device yields only
                                    // the device clause.
                                    if (recipeComponentID != null && deviceComponentID != null) {
                                        recipeUnlock.setRecipeId(recipeComponentID);
                                        recipeUnlock.setDeviceId(deviceComponentID);
                                        recipeUnlock.getUiIcon().set(((MaterialModel) engineComponent.modelComponent).getUiIcon());
                                        unlocks.add(recipeUnlock);
                                    } else {
                                        String recipeComponentIdError = recipeComponentID == null ? "Recipe for material " + engineComponent.getComponentID() + " does not exist. " : "";
                                        String deviceComponentIdError = deviceComponentID == null ? "Device for recipe for material " + engineComponent.getComponentID() + " does not exist. " : "";
                                        LOGGER.warn("Cannot create recipe unlock for research - " + componentID + ". " + recipeComponentIdError+ deviceComponentIdError);
                                    }
                                }
                            }
                        } else {
                            LOGGER.warn("Cannot create material unlock for research - " + componentID + ". material id with name '" + materialOrRecipeNameUnlock + "' does not exist. Full material unlock string - " + researchExcelModel.getUnlockRecipe());
                        }
                    }
                    for (String buildingName : buildingUnlocks) {
                        // Building names resolve through the inherited getComponentID instead of a
                        // caller map, and the unlock's icon comes from the building's
                        // BuildingModel.
                        ComponentID externalComponentID = getComponentID(buildingName);

                        BuildingUnlock buildingUnlock = new BuildingUnlock();
                        buildingUnlock.setBuildingId(externalComponentID);

                        // Requires that ID to belong to an EngineComponent with a BuildingModel in
                        // existingComponents.
                        EngineComponent building = (EngineComponent) this.existingComponents.get(externalComponentID);
                        buildingUnlock.getUiIcon().set(((BuildingModel) building.modelComponent).uiIcon);

                        boolean unlockExists = false;
                        for (ResearchUnlock researchUnlock : unlocks) {
                            if (researchUnlock instanceof BuildingUnlock) {
                                if (((BuildingUnlock) researchUnlock).buildingId.equals(externalComponentID)) {
                                    unlockExists = true;
                                    break;
                                }
                            }
                        }

                        if (!unlockExists) {
                            unlocks.add(buildingUnlock);
                        }
                    }

                    // Each custom entry is split again with the custom separator and only its
                    // first part, the type, is read; each BP entry adds its own blueprints unlock
                    // with no duplicate check, and other types are ignored.
                    for (String customUnlock : customUnlocks)
                    {
                        String[] dataUnlockParts = splitIntoArrayCustomSeparator(customUnlock);
                        String unlockType = dataUnlockParts[0];

                        if(unlockType.equals(CUSTOM_UNLOCK_TYPE_BLUEPRINT))
                        {
                            ResearchUnlock blueprintsUnlock = new BlueprintsUnlock();
                            blueprintsUnlock.getUiIcon().set(UICatalogue.Regions.Coreui.Icons.ICON_RESEARCH_BLUEPRINTS);
                            unlocks.add(blueprintsUnlock);
                        }
                    }
                }


                // An empty list is not written, so a row that yields no unlocks supplies no
                // unlocks value at all instead of an empty one.
                if (unlocks.size > 0) {
                    literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "unlocks"), unlocks);
                }

                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "levelPriority"), researchExcelModel.getLevelPrio());
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "levelColumn"), researchExcelModel.getLevelColumn());
                // Order combines the sheet level, priority and column: level 3, prio 2, column 1
                // gives 3*10 + 2 + 1 = 33. Only the sum of priority and column counts, so prio 1
                // with column 2 also gives 33.
                int calculatedOderinLevel = researchExcelModel.getLevel() * 10 + researchExcelModel.getLevelPrio() + researchExcelModel.getLevelColumn();
                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "order"), calculatedOderinLevel);

                literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "industry"), industry);

                // An icon name that UiCatalogueUtil does not know aborts the whole call with a
                // GdxRuntimeException; with no icon name the field stays out of the map.
                if (researchExcelModel.getUiIcon() != null) {
                    UIResourceDescriptor uiRegion = UiCatalogueUtil.getInstance().getUiDescriptorByName(researchExcelModel.getUiIcon());
                    if (uiRegion == null) {
                        throw new GdxRuntimeException("Invalid ui region name - " + researchExcelModel.getUiIcon());
                    }
                    literalValueMap.put(ClassReflection.getDeclaredField(Research.class, "uiIcon"), uiRegion);
                }

                // New researches are filled by setData and always reported as created; existing
                // ones are reported only when updateIfNecessary returns true.
                if (isNew) {
                    setData(research, literalValueMap);
                    updatedComponentData.addCreate(research);
                    // Registering the new ID lets rows processed later, which the depth sort
                    // places after their prerequisites, list this research as required.
                    researchNameIDMap.put(researchExcelModel.getResearchName(), research.getComponentID());
                    // Adding it to existingComponents makes it count as existing on a later call.
                    this.existingComponents.put(research.getComponentID(), research);
                } else {
                    // Taking it off the list keeps it from being dropped by the loop below;
                    // List.remove matches by equals.
                    unsetUnlocks.remove(research);
                    if (updateIfNecessary(research, literalValueMap)) {
                        updatedComponentData.addUpdate(research);
                    }
                }
            }

            // Remove all Researches that are not present in the ResearchExcelModel array
            for (Research r : unsetUnlocks) {
                // Each leftover research is also taken out of existingComponents, so later calls
                // no longer see it.
                updatedComponentData.addRemove(r);
                this.existingComponents.remove(r.getComponentID());
            }

            // Additional updates for material and device models affected by this parser
            updatedComponentData.addAdditionalUpdate(updatedMaterialComponentData, MaterialModel.class);
            // Both side lists are attached even when they are empty.
            updatedComponentData.addAdditionalUpdate(updatedComponentsData, NetworkItemModel.class);

            return updatedComponentData;
        } catch (ReflectionException e) {
            // Raised, for example, by getDeclaredField when a named field does not exist on
            // Research, NetworkItemModel or MaterialModel.
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    /**
     * Builds the single unlock for a capacity research from the type chosen by its tag, the parsed
     * amount and the matching icon.
     */
    private CapacityIncrease createCapacityIncrease(final CapacityType capacityType, final int newCapacity,
                                                    final UIResourceDescriptor descriptor) {
        CapacityIncrease unlockedCapacity = new CapacityIncrease();
        unlockedCapacity.setCapacityType(capacityType);
        unlockedCapacity.setNewCapacity(newCapacity);
        unlockedCapacity.setUiIcon(descriptor);
        return unlockedCapacity;
    }


    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        return this.researchNameComponentIDMap;
    }


    /**
     * Rows failing checkRowIsValid are skipped entirely. Optional numeric cells default to 0,
     * while level and level column are read with getInt, which takes no default. After all rows
     * are read they are sorted by prerequisite depth, which getComponentChanges relies on.
     */
    private void processResearches(List<List<Object>> data, Map<ResearchField, Integer> fieldIndexMap) {
        for (List<Object> row : data) {
            if (!checkRowIsValid(row, fieldIndexMap, ResearchField.values())) {
                continue;
            }

            ResearchField componentIDField = ResearchField.COMPONENT_ID;
            // The raw ID text is kept beside the parsed ID; it is what createComponent receives
            // when a new research is made.
            String researchIDName = getStringOrNull(row, fieldIndexMap.get(componentIDField));
            ComponentID researchID = getComponentIDOrNull(row, fieldIndexMap.get(componentIDField));

            String researchName = getString(row, fieldIndexMap.get(ResearchField.RESEARCH_NAME));
            int coinPrice = getIntOrDefault(row, fieldIndexMap.get(ResearchField.COIN_RPICE), 0);
            float timeMins = getFloatOrDefault(row, fieldIndexMap.get(ResearchField.TIME_MINS), 0);

            String material1Name = getStringOrNull(row, fieldIndexMap.get(ResearchField.MATERIAL_1));
            int material1Quant = getIntOrDefault(row, fieldIndexMap.get(ResearchField.MATERIAL_1_QUANTITY), 0);

            String material2Name = getStringOrNull(row, fieldIndexMap.get(ResearchField.MATERIAL_2));
            int material2Quant = getIntOrDefault(row, fieldIndexMap.get(ResearchField.MATERIAL_2_QUANTITY), 0);

            String dataStick1Name = getStringOrNull(row, fieldIndexMap.get(ResearchField.DATA_STICK_1));
            int dataStick1Quant = getIntOrDefault(row, fieldIndexMap.get(ResearchField.DATA_STICK_1_QUANTITY), 0);

            String dataStick2Name = getStringOrNull(row, fieldIndexMap.get(ResearchField.DATA_STICK_2));
            int dataStick2Quant = getIntOrDefault(row, fieldIndexMap.get(ResearchField.DATA_STICK_2_QUANTITY), 0);

            int level = getInt(row, fieldIndexMap.get(ResearchField.LEVEL));
            int xpReward = getIntOrDefault(row, fieldIndexMap.get(ResearchField.XP_REWARD), 0);

            String researchRequiredNames = getStringOrNull(row, fieldIndexMap.get(ResearchField.RESEARCH_REQUIRED));

            String researchTags = getStringOrNull(row, fieldIndexMap.get(ResearchField.RESEARCH_CAPACITY_TAGS));

            String researchTag = getStringOrNull(row, fieldIndexMap.get(ResearchField.RESEARCH_EXPORT_TAG));
            // Export is decided by an exact match on the whole ComponentTags cell; any other text,
            // including NON_EXPORT listed with other tags, leaves nonExport false.
            boolean nonExport = "NON_EXPORT".equals(researchTag);

            String unlockDevice = getStringOrNull(row, fieldIndexMap.get(ResearchField.UNLOCKS_DEVICE));
            String unlockRecipe = getStringOrNull(row, fieldIndexMap.get(ResearchField.UNLOCKS_RECIPE));

            int levelPrio = getIntOrDefault(row, fieldIndexMap.get(ResearchField.LEVEL_PRIO), 0);
            int levelColumn = getInt(row, fieldIndexMap.get(ResearchField.LEVEL_COLUMN));

            String industry = getString(row, fieldIndexMap.get(ResearchField.INDUSTRY));
            String uiIcon = getStringOrNull(row, fieldIndexMap.get(ResearchField.UI_ICON));
            String unlockBuildings = getStringOrNull(row, fieldIndexMap.get(ResearchField.UNLOCK_BUIDINGS));
            String unlockCustom = getStringOrNull(row, fieldIndexMap.get(ResearchField.UNLOCK_CUSTOM));

            boolean keepEditorUnlocks = getBoolean(row, fieldIndexMap.get(ResearchField.KEEP_EDITOR_UNLOCKS));

            ResearchExcelModel researchExcelModel = new ResearchExcelModel();

            researchExcelModel.setResearchID(researchID);
            researchExcelModel.setResearchIDName(researchIDName);
            researchExcelModel.setResearchName(researchName);
            researchExcelModel.setCoinPrice(coinPrice);
            researchExcelModel.setTimeMins(timeMins);
            researchExcelModel.setMaterial1(material1Name);
            researchExcelModel.setMaterial1Quantity(material1Quant);
            researchExcelModel.setMaterial2(material2Name);
            researchExcelModel.setMaterial2Quantity(material2Quant);
            researchExcelModel.setDataStick1(dataStick1Name);
            researchExcelModel.setDataStick1Quantity(dataStick1Quant);
            researchExcelModel.setDataStick2(dataStick2Name);
            researchExcelModel.setDataStick2Quantity(dataStick2Quant);
            researchExcelModel.setLevel(level);
            researchExcelModel.setXpReward(xpReward);
            researchExcelModel.setResearchRequired(researchRequiredNames);
            researchExcelModel.setResearchTags(researchTags);
            researchExcelModel.setUnlockDevice(unlockDevice);

            researchExcelModel.setUnlockRecipe(unlockRecipe);

            researchExcelModel.setNonExport(nonExport);
            researchExcelModel.setLevelPrio(levelPrio);
            researchExcelModel.setLevelColumn(levelColumn);

            researchExcelModel.setIndustry(industry);
            researchExcelModel.setUiIcon(uiIcon);
            researchExcelModel.setUnlockBuildings(unlockBuildings);
            researchExcelModel.setUnlockCustom(unlockCustom);

            researchExcelModel.setKeepEditorUnlocks(keepEditorUnlocks);

            this.researchExcelModels.add(researchExcelModel);


            // Rows sharing a name overwrite each other here and the later row wins; the row list
            // itself keeps both.
            this.researchNameComponentIDMap.put(researchName, researchID);
        }
        // The comparator is built only now, after every row is in researchExcelModels, because its
        // constructor computes depths over the complete list.
        researchExcelModels.sort(new ResearchExcelModelComparator());

    }

    /**
     * Scans every component for a MaterialRecipe listing the material among its outputs and
     * returns null when none does; with several such recipes, the map's iteration order decides
     * which one is returned.
     */
    private ComponentID getRecipeIDForMaterial(ComponentID materialID, Map<ComponentID, Component> existingComponents) {
        for (Component component : existingComponents.values()) {
            if (component instanceof MaterialRecipe) {
                MaterialRecipe materialRecipe = (MaterialRecipe) component;
                Array<CompositeMaterialRequirement> outputItems = materialRecipe.getOutputItems();
                // returns the first recipe that has the material among its outputs
                for (CompositeMaterialRequirement compositeMaterialRequirement : outputItems) {
                    if (compositeMaterialRequirement.material.equals(materialID)) {
                        return materialRecipe.getComponentID();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the ID of the EngineComponent itself, not of its model, for the first component
     * whose model is a BaseRecipeDevice listing the recipe; returns null when none does.
     */
    private ComponentID getDeviceECIDForRecipe(ComponentID recipeID, Map<ComponentID, Component> existingComponents) {
        for (Component component : existingComponents.values()) {
            if (component instanceof EngineComponent) {
                EngineComponent engineComponent = (EngineComponent) component;
                ModelComponent modelComponent = engineComponent.modelComponent;
                if (modelComponent instanceof BaseRecipeDevice) {
                    BaseRecipeDevice baseRecipeDevice = (BaseRecipeDevice) modelComponent;
                    Array<ComponentID> recipes = baseRecipeDevice.getRecipes();
                    // returns the first device that lists the recipe
                    for (ComponentID componentID : recipes) {
                        if (componentID.equals(recipeID)) {
                            return engineComponent.getComponentID();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rows are ordered by the length of their requirement chain, and names must match exactly,
     * including case. Rows with equal chain length fall back to level order.
     */
    private class ResearchExcelModelComparator implements Comparator<ResearchExcelModel> {
        private final Map<ResearchExcelModel, Integer> depths = new IdentityHashMap<>();

        /**
         * Depths are computed for every row up front, so compare only reads cached values during
         * the sort.
         */
        ResearchExcelModelComparator() {
            for (int i = 0; i < researchExcelModels.size; i++) {
                depthOf(researchExcelModels.get(i));
            }
        }

        /**
         * A row's depth is one more than its deepest prerequisite, or 0 with none: A with none is
         * 0, B requiring A is 1, C requiring A and B is max(0+1, 1+1) = 2. Requirement names
         * matching no row add nothing, and a name shared by several rows takes the deepest of
         * them.
         */
        private int depthOf(ResearchExcelModel model) {
            Integer known = depths.get(model);
            if (known != null) {
                return known;
            }
            // Marking the row 0 before recursing stops cycles: if X requires Y and Y requires X,
            // depthOf(X) reaches Y, Y reads X as 0 and becomes 1, and X ends at 2.
            depths.put(model, 0);
            int depth = 0;
            for (String requirement : splitIntoArrayDefaultSeparator(model.getResearchRequired())) {
                for (int i = 0; i < researchExcelModels.size; i++) {
                    ResearchExcelModel other = researchExcelModels.get(i);
                    if (requirement.equals(other.getResearchName())) {
                        depth = Math.max(depth, depthOf(other) + 1);
                    }
                }
            }
            depths.put(model, depth);
            return depth;
        }

        @Override
        public int compare(ResearchExcelModel researchExcelModel1, ResearchExcelModel researchExcelModel2) {
            int depthDifference = depthOf(researchExcelModel1) - depthOf(researchExcelModel2);
            if (depthDifference != 0) {
                return depthDifference;
            }

            return researchExcelModel1.getLevel() - researchExcelModel2.getLevel();
        }
    }

    /**
     * Holder for one sheet row; Lombok generates the accessors used by processResearches and
     * getComponentChanges, along with value-based equals and hashCode.
     */
    @Data
    private static class ResearchExcelModel {
        /**
         * Parsed from the Research ID column; for a row that creates a new research,
         * getComponentChanges overwrites it with the assigned ID.
         */
        private ComponentID researchID;
        /**
         * Raw Research ID text, passed to createComponent when a new research is made.
         */
        private String researchIDName;


        private String researchName;
        private int coinPrice;
        /**
         * Minutes as read from the sheet; converted to seconds when stored on the research.
         */
        private float timeMins;
        private String material1;
        private int material1Quantity;
        private String material2;
        private int material2Quantity;
        private String dataStick1;
        private int dataStick1Quantity;
        private String dataStick2;
        private int dataStick2Quantity;
        /**
         * Sheet level, one more than the level stored on the research, and weighted by 10 in the
         * order value.
         */
        private int level;
        private int xpReward;
        /**
         * Prerequisite names split with the default separator; used both for the depth sort and
         * for dependantResearches.
         */
        private String researchRequired;
        /**
         * Raw CapacityTags cell; each part must name a ResearchTag constant.
         */
        private String researchTags;
        private boolean nonExport;
        private String unlockDevice;
        /**
         * Holds recipe or material names, or the capacity amount when a capacity tag is set.
         */
        private String unlockRecipe;
        private String unlockBuildings;
        /**
         * Custom Unlock cell; each entry is split again with the custom separator.
         */
        private String unlockCustom;
        private int levelColumn;
        private int levelPrio;
        private String industry;
        private String uiIcon;

        /**
         * When true, an existing research keeps its current unlocks and the sheet unlocks are
         * appended to them.
         */
        private boolean keepEditorUnlocks;
    }
}
