/*
 * Holds game-wide economy settings: substance rate, device and building refund values, per-level
 * tables for unlocks, ship upgrades, inside chunks, contract slots and XP, material type IDs,
 * colouring costs, device limits and a transporter cap. Fields are public and are also exposed
 * through getters that return the live objects. set overwrites this instance from another. Scalars
 * are assigned and maps are cleared and refilled. The ship upgrade and inside chunk maps get a
 * per-entry copy made with copy().set(), while the other maps take the source's entries as they
 * are.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.LevelChunkConfig;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.utilities.color.BuildingColoringCostModel;

public class GlobalGameSettings extends ModelComponent {

    @EditorProperty(description = "Substance per second", name = "Substance/S")
    public int substancePerSecond = 5;

    @EditorProperty(description = "Percentage of cost refunded when device deleted", name = "Device Refund")
    public float deviceRefundPercentage = 0.7f;

    @EditorProperty(description = "Percentage of cost refunded when building deleted", name = "Building Refund")
    public float buildingRefundPercentage = 0.5f;

    @Deprecated
    public ObjectMap<Integer, Integer> buildingTimeMap = new ObjectMap<>();

    @Deprecated
    public ObjectMap<Integer, Integer> buildingCostMap = new ObjectMap<>();

    @EditorProperty(description = "Building unlocks per level", name = "Building unlocks")
    public ObjectMap<ComponentID, Integer> buildingUnlockMap = new ObjectMap<>();

    @Deprecated
    public ObjectMap<Integer, CostWithExperience> shipCostMap = new ObjectMap<>();

    @EditorProperty(description = "Ship Upgrade costs", name = "Ship Upgrade costs")
    public ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = new ObjectMap<>();

    @EditorProperty(description = "Inside chunk", name = "Inside chunk")
    public ObjectMap<Integer, LevelChunkConfig> insideChunkCosts = new ObjectMap<>();

    @EditorProperty(description = "Contract Slot Unlock", name = "Contract Slot Unlock")
    public ObjectMap<Integer, Integer> contractSlotUnlock = new ObjectMap<>();

    @Deprecated
    public float expCoefK = 0.5f;

    @Deprecated
    public float expCoefL = 5.5f;

    @Deprecated
    public float expCoefM = 165f;

    @Deprecated
    public float expCoefN = -50f;

    @EditorProperty(description = "Xp costs for level up", name = "Xp costs for level up")
    public ObjectMap<Integer, Integer> levelUpXpCostMap = new ObjectMap<>();

    @EditorProperty(description = "Material types with ids", name = "Material types")
    public ObjectMap<MaterialType, Integer> materialTypeIDMap = new ObjectMap<>();

    @EditorProperty(description = "Building colouring cost", name = "Building colouring costs")
    public BuildingColoringCostModel buildingColouringCosts = new BuildingColoringCostModel();

    @EditorProperty(description = "Device count limits", name = "Device limits")
    public ObjectMap<ComponentID, Integer> deviceLimitsMap = new ObjectMap<>();

    @EditorProperty(description = "Transporters max limit", name = "Transporters limit")
    public int   transportersLimit = 2;

    public int getSubstancePerSecond () {
        return substancePerSecond;
    }

    public float getDeviceRefundPercentage () {
        return deviceRefundPercentage;
    }

    public float getBuildingRefundPercentage () {
        return buildingRefundPercentage;
    }

    /**
     * The map getters return the stored map itself, so any put or remove by a caller changes these
     * settings directly.
     */
    public ObjectMap<ComponentID, Integer> getBuildingUnlockMap () {
        return buildingUnlockMap;
    }

    public ObjectMap<Integer, ShipUpgradeCost> getShipUpgradeCostMap () {
        return shipUpgradeCostMap;
    }

    public ObjectMap<Integer, LevelChunkConfig> getInsideChunkCosts () {
        return insideChunkCosts;
    }

    public ObjectMap<Integer, Integer> getContractSlotUnlock () {
        return contractSlotUnlock;
    }

    public ObjectMap<Integer, Integer> getLevelUpXpCostMap () {
        return levelUpXpCostMap;
    }

    public ObjectMap<MaterialType, Integer> getMaterialTypeIDMap () {
        return materialTypeIDMap;
    }

    public BuildingColoringCostModel getBuildingColouringCosts () {
        return buildingColouringCosts;
    }

    public ObjectMap<ComponentID, Integer> getDeviceLimitsMap () {
        return deviceLimitsMap;
    }

    public int getTransportersLimit () {
        return transportersLimit;
    }

    @Override
    public <T extends Component> T copy () {
        // Returns a new default instance rather than a copy; callers fill it with set.
        return (T) new GlobalGameSettings();
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);
        // The cast throws ClassCastException if the component is not a GlobalGameSettings.
        GlobalGameSettings that = (GlobalGameSettings) component;
        this.substancePerSecond = that.substancePerSecond;
        this.deviceRefundPercentage = that.deviceRefundPercentage;
        this.buildingRefundPercentage = that.buildingRefundPercentage;

        // Sizes the table up front so putAll does not rehash repeatedly while adding.
        this.buildingUnlockMap.clear();
        this.buildingUnlockMap.ensureCapacity(that.buildingUnlockMap.size);
        this.buildingUnlockMap.putAll(that.buildingUnlockMap);

        // The deprecated exp coefficients are still carried over by set.
        this.expCoefK = that.expCoefK;
        this.expCoefL = that.expCoefL;
        this.expCoefM = that.expCoefM;
        this.expCoefN = that.expCoefN;

        this.levelUpXpCostMap.clear();
        this.levelUpXpCostMap.ensureCapacity(that.levelUpXpCostMap.size);
        this.levelUpXpCostMap.putAll(that.levelUpXpCostMap);

        // Values in this map are mutable objects. Each one is therefore duplicated through
        // copy().set(), so editing a cost here does not change the source. The Integer keys are
        // immutable and can be shared.
        this.shipUpgradeCostMap.clear();
        for (ObjectMap.Entry<Integer, ShipUpgradeCost> entry : that.shipUpgradeCostMap) {
            ShipUpgradeCost costWithExperience = entry.value.copy().set(entry.value);
            shipUpgradeCostMap.put(entry.key, costWithExperience);

        }

        // This uses the same per-entry duplication as the ship upgrade map, so each
        // LevelChunkConfig here is a separate object from the source's.
        this.insideChunkCosts.clear();
        for (ObjectMap.Entry<Integer, LevelChunkConfig> entry : that.insideChunkCosts) {
            LevelChunkConfig levelChunkConfig = entry.value.copy().set(entry.value);
            insideChunkCosts.put(entry.key, levelChunkConfig);

        }

        // The remaining maps are refilled with putAll, so their keys and values are the same
        // objects the source holds.
        this.contractSlotUnlock.clear();
        this.contractSlotUnlock.ensureCapacity(that.contractSlotUnlock.size);
        this.contractSlotUnlock.putAll(that.contractSlotUnlock);

        materialTypeIDMap.clear();
        materialTypeIDMap.ensureCapacity(that.materialTypeIDMap.size);
        materialTypeIDMap.putAll(that.materialTypeIDMap);

        deviceLimitsMap.clear();
        deviceLimitsMap.ensureCapacity(that.deviceLimitsMap.size);
        deviceLimitsMap.putAll(that.deviceLimitsMap);

        transportersLimit = that.transportersLimit;
        // This copies into the existing colouring cost object instead of replacing the reference,
        // so anyone holding the result of getBuildingColouringCosts() sees the new values.
        buildingColouringCosts.set(that.buildingColouringCosts);

        // Returning this lets calls chain, as in copy().set(source).
        return (T) this;
    }
}
