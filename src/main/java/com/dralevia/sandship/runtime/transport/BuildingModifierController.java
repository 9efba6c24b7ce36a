/*
 * Collects building modifiers by type and folds them into the values the transport network reads:
 * ambient temperature, temperature change rate, spawn rate multiplier, per-material throughput
 * multipliers, per-device speed multipliers and export filters. Modifiers go into per-class lists
 * through applyModifier and removeModifier. Each set method recomputes its field from those lists
 * only when it is called, so callers must invoke it after changing modifiers before the getter
 * reflects the change. Throughput multipliers are computed lazily per material ID and kept in
 * separate input and output caches. Device speeds and export filters are kept as running products
 * and counts, updated by paired add and remove calls.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingConditionalAdditionalThroughputModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingTemperatureModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingTemperatureRateModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingThroughputModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingUnderwellModifier;

public class BuildingModifierController {

    /**
     * Scales the chosen temperature rate multiplier; for example, a rate multiplier of 0.5 gives a
     * buildingTemperatureRate of 2.5.
     */
    private static float TEMPERATURE_CHANGE_SPEED = 5f;
    private Logger logger = LoggerFactory.getLogger(BuildingModifierController.class);
    /**
     * Lists are keyed by the class passed to applyModifier, not by the modifier's runtime class.
     * Readers cast entries to the type they look up, so a modifier must be registered under its
     * own class.
     */
    private ObjectMap<Class, Array<BuildingModifier>> modifierMap;

    /**
     * Nothing in this class fills these two maps; it only hands them out through the getters.
     */
    private ObjectFloatMap<ComponentID> combinedOutputAdditionalThroughput;
    private ObjectFloatMap<ComponentID> combinedInputAdditionalThroughput;

    /**
     * Results of matchAndGetModifier, memoised per material ID, with one map for each throughput
     * direction.
     */
    private ObjectFloatMap<ComponentID> cachedInputModifiers;
    private ObjectFloatMap<ComponentID> cachedOutputModifiers;

    /**
     * Running product of speed multipliers per device ID; an absent ID counts as 1.
     */
    private ObjectFloatMap<ComponentID> deviceSpeedMultipliers;

    private float ambientTemperature;
    private float spawnRateMultiplier;
    private float buildingTemperatureRate;

    /**
     * Any material carrying one of these tags passes canExportMaterial.
     */
    private Tags exportFilterTags;
    /**
     * Number of active filters that name each material ID.
     */
    private ObjectIntMap<ComponentID> materialExportFilters;

    private float defaultAmbientTemperature = 0;
    private float defaultSpawnRateMultiplier = 1;
    private float defaultBuildingTemperatureRate = 1;

    private TransportNetwork transportNetwork;

    /**
     * The default setters run last so that the getters return 0, 1 and 5 before any recompute.
     */
    BuildingModifierController(TransportNetwork transportNetwork) {
        this.transportNetwork = transportNetwork;
        modifierMap = new ObjectMap<>();
        exportFilterTags = new Tags();

        combinedOutputAdditionalThroughput = new ObjectFloatMap<>();
        combinedInputAdditionalThroughput = new ObjectFloatMap<>();

        cachedInputModifiers = new ObjectFloatMap<>();
        cachedOutputModifiers = new ObjectFloatMap<>();

        deviceSpeedMultipliers = new ObjectFloatMap<>();
        materialExportFilters = new ObjectIntMap<>();

        setAmbientTemperatureToDefault();
        setBuildingTemperatureRateToDefault();
        setSpawnStepMultiplierToDefault();
    }

    public ObjectFloatMap<ComponentID> getCombinedOutputAdditionalThroughput() {
        return combinedOutputAdditionalThroughput;
    }

    public ObjectFloatMap<ComponentID> getCombinedInputAdditionalThroughput() {
        return combinedInputAdditionalThroughput;
    }

    public ObjectFloatMap<ComponentID> getCachedInputModifiers() {
        return cachedInputModifiers;
    }

    public ObjectFloatMap<ComponentID> getCachedOutputModifiers() {
        return cachedOutputModifiers;
    }

    public ObjectFloatMap<ComponentID> getDeviceSpeedMultipliers() {
        return deviceSpeedMultipliers;
    }

    public float getAmbientTemperature() {
        return ambientTemperature;
    }

    public float getBuildingTemperatureRate() {
        return buildingTemperatureRate;
    }

    public float getSpawnRateMultiplier() {
        return spawnRateMultiplier;
    }

    /**
     * No duplicate check is made, so a modifier added twice counts twice in products such as the
     * spawn multiplier and needs two removals.
     */
    public void applyModifier(Class modifierType, BuildingModifier modifier) {
        if (!modifierMap.containsKey(modifierType)) {
            Array<BuildingModifier> modifierList = new Array<>();
            modifierMap.put(modifierType, modifierList);
        }
        modifierMap.get(modifierType).add(modifier);
    }

    /**
     * Removes the first entry that is the same instance. The type's list stays in the map even
     * when it becomes empty, so areNoModifiersOfType remains false for that type afterwards.
     */
    public void removeModifier(Class modifierType, BuildingModifier modifier) {
        if (modifierMap.get(modifierType) == null) {
            logger.error("Trying to remove a modifier that doesn't exist " + modifierType);
            return;
        }
        modifierMap.get(modifierType).removeValue(modifier, true);
    }

    /**
     * Returns null if nothing was ever applied under this type; the cast is unchecked.
     */
    public <T extends BuildingModifier> Array<T> getModifiersOfType(Class<T> modifierType) {
        return (Array<T>) modifierMap.get(modifierType);
    }

    private boolean areNoModifiersOfType(Class modifierType) {
        return modifierMap.get(modifierType) == null;
    }

    public void setAmbientTemperature() {
        if (areNoModifiersOfType(BuildingTemperatureModifier.class)) {
            setAmbientTemperatureToDefault();
            return;
        }

        Array<BuildingTemperatureModifier> temperatureModifierArray = getModifiersOfType(BuildingTemperatureModifier.class);
        // Starting at Float.MAX_VALUE lets the lowest modifier win, so 20 and -5 give -5. An empty
        // list left behind by removals keeps the default of 0 instead.
        float settledValue = temperatureModifierArray.size > 0 ? Float.MAX_VALUE : defaultAmbientTemperature;
        for (BuildingTemperatureModifier modifier : temperatureModifierArray) {
            settledValue = Math.min(settledValue, modifier.getAmbientBuildingTemperature());
        }
        ambientTemperature = settledValue;
    }

    public void setAmbientTemperatureToDefault() {
        ambientTemperature = defaultAmbientTemperature;
    }

    /**
     * Multiplies all underwell modifiers together, so 0.5 and 3 give 1.5. An empty list left
     * behind by removals gives 1.
     */
    public void setSpawnRateMultiplier() {
        if (areNoModifiersOfType(BuildingUnderwellModifier.class)) {
            setSpawnStepMultiplierToDefault();
            return;
        }

        Array<BuildingModifier> spawnModifierArray = modifierMap.get(BuildingUnderwellModifier.class);
        float settledValue = 1;
        for (BuildingModifier modifier : spawnModifierArray) {
            BuildingUnderwellModifier buildingUnderwellModifier = (BuildingUnderwellModifier) modifier;
            settledValue *= buildingUnderwellModifier.getSpawnRateMultiplier();
        }
        spawnRateMultiplier = settledValue;
    }

    public void setSpawnStepMultiplierToDefault() {
        spawnRateMultiplier = defaultSpawnRateMultiplier;
    }

    /**
     * The direction check runs first, so the material lookup is made only for modifiers of the
     * requested direction.
     */
    private boolean modifierMatches(ThroughputType throughputType, ComponentID referenceID, BuildingThroughputModifier modifier) {
        if (modifier.getThroughputType() != throughputType) {
            return false;
        }
        EngineComponent<MaterialModel, MaterialView> engineReference = transportNetwork.getMaterialProvider().getEngineReference(referenceID);
        MaterialModel materialModel = engineReference.getModelComponent();

        return modifier.getMaterialTarget().isAcceptedBy(materialModel);
    }

    public ObjectFloatMap<ComponentID> getCombinedAdditionalThroughput(ThroughputType throughputType) {
        if (throughputType == ThroughputType.OUTPUT) {
            return combinedOutputAdditionalThroughput;
        } else {
            return combinedInputAdditionalThroughput;
        }
    }

    /**
     * Builds a fresh map on each call. Every conditional modifier of the requested direction whose
     * conditions hold on the two maps writes into it through calculatedValueFor, and those
     * modifiers decide how overlapping entries combine. With no such modifiers the result is
     * empty.
     */
    public ObjectFloatMap<ComponentID> getConditionalAdditionalThroughput(ThroughputType throughputType, ObjectFloatMap<ComponentID> primaryMap, ObjectFloatMap<ComponentID> secondaryMap, float defaultIfEmpty) {
        ObjectFloatMap<ComponentID> idObjectFloatMap = new ObjectFloatMap<>();

        if (!areNoModifiersOfType(BuildingConditionalAdditionalThroughputModifier.class)) {
            Array<BuildingConditionalAdditionalThroughputModifier> modifiers = getModifiersOfType(BuildingConditionalAdditionalThroughputModifier.class);
            for (int i = 0; i < modifiers.size; i++) {
                BuildingConditionalAdditionalThroughputModifier modifier = modifiers.get(i);
                if (modifier.getThroughputType() != throughputType) {
                    continue;
                }
                if (modifier.matchesConditions(primaryMap, secondaryMap)) {
                    modifier.calculatedValueFor(primaryMap, secondaryMap, idObjectFloatMap, defaultIfEmpty);
                }
            }
        }

        return idObjectFloatMap;
    }

    /**
     * Returns the product of the multipliers of every throughput modifier whose direction and
     * material target match, or 1 if none match. For example, matching 2 and 0.5 with a
     * non-matching 10 give 1.
     */
    private float matchAndGetModifier(ThroughputType throughputType, ComponentID referenceID) {
        if (areNoModifiersOfType(BuildingThroughputModifier.class)) {
            return 1;
        }

        Array<BuildingModifier> modifiers = modifierMap.get(BuildingThroughputModifier.class);
        float settledValue = 1;
        for (BuildingModifier buildingModifier : modifiers) {
            BuildingThroughputModifier modifier = (BuildingThroughputModifier) buildingModifier;
            boolean match = modifierMatches(throughputType, referenceID, modifier);
            if (!match) {
                continue;
            }
            settledValue *= modifier.getMultiplier();
        }
        return settledValue;
    }

    /**
     * As with ambient temperature, the lowest multiplier wins and is then scaled by
     * TEMPERATURE_CHANGE_SPEED, so 0.4 and 2 give 0.4 × 5 = 2.
     */
    public void setBuildingTemperatureRate() {
        if (areNoModifiersOfType(BuildingTemperatureRateModifier.class)) {
            setBuildingTemperatureRateToDefault();
            return;
        }

        Array<BuildingModifier> modifiers = modifierMap.get(BuildingTemperatureRateModifier.class);
        float settledValue = modifiers.size > 0 ? Float.MAX_VALUE : defaultBuildingTemperatureRate;
        for (BuildingModifier modifier : modifiers) {
            BuildingTemperatureRateModifier rateModifier = (BuildingTemperatureRateModifier) modifier;
            settledValue = Math.min(settledValue, rateModifier.getAmbientTemperatureRateMultiplier());
        }
        buildingTemperatureRate = settledValue * TEMPERATURE_CHANGE_SPEED;
    }

    public void setBuildingTemperatureRateToDefault() {
        buildingTemperatureRate = defaultBuildingTemperatureRate * TEMPERATURE_CHANGE_SPEED;
    }

    /**
     * The first value computed for an ID is returned on later calls, so throughput modifiers
     * changed afterwards affect that ID only once its entry is removed from the exposed cache map.
     * Every direction other than INPUT uses the output cache.
     */
    public float getMultiplierForMaterial(ThroughputType throughputType, ComponentID referenceID) {
        if (throughputType == ThroughputType.INPUT) {
            if (cachedInputModifiers.containsKey(referenceID)) {
                return cachedInputModifiers.get(referenceID, 1f);
            }
            float newSetting = matchAndGetModifier(throughputType, referenceID);
            cachedInputModifiers.put(referenceID, newSetting);
            return newSetting;
        } else {
            if (cachedOutputModifiers.containsKey(referenceID)) {
                return cachedOutputModifiers.get(referenceID, 1f);
            }
            float newSetting = matchAndGetModifier(throughputType, referenceID);
            cachedOutputModifiers.put(referenceID, newSetting);
            return newSetting;
        }
    }

    /**
     * Multiplies into the running product, so calls with 2 and then 1.5 give 3.
     */
    public void addDeviceSpeedMultipliersForDeviceID(ComponentID id, float multiplier) {
        float current = deviceSpeedMultipliers.get(id, 1f);
        current *= multiplier;
        deviceSpeedMultipliers.put(id, current);
    }

    /**
     * Divides the factor back out, so it must receive the value its matching add used. For an
     * absent ID the default equals the multiplier, which leaves 1. A zero multiplier produces NaN
     * or infinity.
     */
    public void removeDeviceSpeedMultipliersForDeviceID(ComponentID id, float multiplier) {
        float current = deviceSpeedMultipliers.get(id, multiplier);
        current /= multiplier;
        deviceSpeedMultipliers.put(id, current);
    }

    private float getDeviceSpeedMultiplier(ComponentID id) {
        return deviceSpeedMultipliers.get(id, 1f);
    }

    /**
     * The device is identified by the component ID of the model's engine reference.
     */
    public float getDeviceSpeedMultiplier(NetworkItemModel networkItemModel) {
        return getDeviceSpeedMultiplier(networkItemModel.getEcReference().getComponentID());
    }

    /**
     * Tags are added as a set, while each ID's count rises by one per call, so an ID added by two
     * exporters needs two removals.
     */
    public void addExporterFilterTags(Tags tags, Array<ComponentID> componentIDs) {
        for (int activeIndex : tags.getActiveIndexes()) {
            exportFilterTags.addTag(activeIndex);
        }

        for (ComponentID componentID : componentIDs) {
            materialExportFilters.getAndIncrement(componentID, 0, 1);
        }
    }

    /**
     * Counts are decremented, and an ID is taken out of the map once its count reaches zero.
     */
    public void removeExportFilterTags(Tags tags, Array<ComponentID> componentIDs) {
        for (int activeIndex : tags.getActiveIndexes()) {
            exportFilterTags.removeTag(activeIndex);
        }

        for (ComponentID componentID : componentIDs) {
            // getAndIncrement returns the count from before the decrement. A count of 2 drops to 1
            // and stays, a count of 1 drops to 0 and is removed, and an absent ID is read as 0,
            // stored as -1 and then removed.
            if (materialExportFilters.getAndIncrement(componentID, 0, -1) <= 1) {
                materialExportFilters.remove(componentID, 0);
            }
        }
    }

    public boolean canExportMaterial(EngineComponent<MaterialModel, MaterialView> ec) {
        Tags tags = ec.getModelComponent().getTags();
        // Both filter sets have to be empty before everything is let through. IDs whose count
        // reaches zero are removed from the map.
        if (exportFilterTags.isEmpty() && materialExportFilters.isEmpty()) return true;

        // A tag match lets the material through before any ID check.
        for (int activeIndex : tags.getActiveIndexes()) {
            if (exportFilterTags.hasTag(activeIndex)) {
                return true;
            }
        }

        // Only materials listed by ID pass this check. Adds start at 0 and removals drop an entry
        // before it reaches zero, so every stored count is at least 1.
        if (materialExportFilters.containsKey(ec.getComponentID())) {
            return materialExportFilters.get(ec.getComponentID(), 0) > 0;
        } else {
            return false;
        }
    }
}
