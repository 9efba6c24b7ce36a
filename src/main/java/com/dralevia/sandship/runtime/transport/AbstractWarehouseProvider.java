/*
 * Holds two float stock maps per component, PERMANENT and TEMPORARY, and applies capacity limits,
 * purchases and transfers to them. Writes go through canPut, which clamps each amount. Coins have
 * their own caps. The substance and electricity caps apply only to TEMPORARY. Collectibles and
 * lore items are unlimited, and every other material uses a level-based capacity that is cached
 * per warehouse config. Read-only views wrap the same map objects the mutators change, so callers
 * holding a view see every later change. Alongside the stocks it tracks unlocked buildings,
 * unlocked raw materials, crafted materials and per-material availability flags, and kill() resets
 * all of them together.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.UniqueMeta;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialWarehouseConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

/**
 * Subclasses supply the player controller used for lock checks and the component library used for
 * collectible lists and material configs; the amount maps and their views are owned here.
 */
public abstract class AbstractWarehouseProvider implements WarehouseProvider {

    /**
     * Applied to the coin cap to get the TEMPORARY coin cap, truncated: a cap of 1000 gives 250, a
     * cap of 10 gives 2.
     */
    private static final float TEMPORARY_COIN_LIMIT_MULTIPLIER = 0.25f;
    public enum MaterialAvailabilityState{
        AVAILABLE,
        NOT_AVAILABLE,
        FULL
    }

    private int coinsLimit;
    private int electricityLimit;

    private int substanceLimit;

    /**
     * Scales every per-level material capacity for PERMANENT, so a TEMPORARY capacity of 120
     * becomes 1200.
     */
    private int PERMANENT_WAREHOUSE_LIMIT_MULTIPLIER = 10;

    private ObjectFloatMap<ComponentID> permanentAmounts = new ObjectFloatMap<>();
    private ObjectFloatMap<ComponentID> temporaryAmounts = new ObjectFloatMap<>();

    /**
     * These views wrap the live maps rather than snapshots. They stay valid after kill(), because
     * kill() clears the maps in place instead of replacing them.
     */
    private ImmutableObjectFloatMap<ComponentID> immutableP = new ImmutableObjectFloatMap<>(permanentAmounts);
    private ImmutableObjectFloatMap<ComponentID> immutableT = new ImmutableObjectFloatMap<>(temporaryAmounts);


    private Array<ComponentID> unlockedBuildings = new Array<>();
    /**
     * Written only by the two state-change methods below, so for a given material the last call
     * wins.
     */
    protected ObjectMap<ComponentID, MaterialAvailabilityState> materialAvailabilities = new ObjectMap<>();
    private Array<ComponentID> unlockedMaterials = new Array<>();
    private ObjectSet<ComponentID> craftedMaterials = new ObjectSet<>();

    /**
     * Not read in this class; kill() clears it.
     */
    protected ObjectMap<ComponentID, Integer> warhouseItemsLevelMap = new ObjectMap<>();

    /**
     * Totals keyed by meta-less IDs, added to by updateCompositeMap and read by
     * calculateMaterialAmount; kill() does not clear these.
     */
    private ObjectFloatMap<ComponentID> permCompisiteItemTotalCountMap = new ObjectFloatMap<>();
    private ObjectFloatMap<ComponentID> tempCompisiteItemTotalCountMap = new ObjectFloatMap<>();
    /**
     * Reused scratch buffer for transferAllMaterialsFromTemporaryToPermanent, so no array is
     * allocated per call.
     */
    private Array<ComponentID> temp = new Array<>();
    final Cost tempCopy = new Cost();

    /**
     * Cached capacities, keyed by config and then by level; kill() leaves this cache intact.
     */
    private ObjectMap<MaterialWarehouseConfig, ObjectIntMap<Integer>> capacityCache = new ObjectMap<>();

    /**
     * Shared instance returned by getIgnoreMeta and overwritten on each call.
     */
    ComponentID tempComponentID = new ComponentID();

    @Override
    public void transferMaterials(ComponentID componentID, int amount, WarehouseType from, WarehouseType to) {
        // The amount is truncated first, so a stock of 4.7 counts as 4 and a request for 5 throws
        // here.
        if (getMaterialAmount(componentID, from) < amount) {
            throw new GdxRuntimeException("Trying to transfer too many resources from " + from);
        }
        if (!canProvideMaterial(componentID, amount, from)) {
            throw new GdxRuntimeException("Cannot provide " + amount + " of " + componentID + " from " + from);
        }
        // Only what the destination can hold moves. With 30 requested and 10 free, 10 leave the
        // source and 20 stay where they were.
        int transferrableAmount = canPut(componentID, amount, to);

        if (transferrableAmount > 0) {
            takeMaterial(componentID, transferrableAmount, from);
            putMaterial(componentID, transferrableAmount, to);
        }
    }

    @Override
    public void transferAllMaterialsFromTemporaryToPermanent(WarehouseType from, WarehouseType to) {
        // Keys are copied into temp first because transferMaterials changes the maps while this
        // method works through them.
        ImmutableObjectFloatMap<ComponentID> availableResources = getAvailableResources(from);
        temp.clear();
        for (ComponentID availableResource : availableResources) {
            // SUBSTANCE, ELECTRICITYMATERIALEC and any item the player controller reports as
            // locked are never moved.
            if (!availableResource.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE) &&
                    !availableResource.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC) &&
                    !getPlayerController().isWarehouseItemLocked(availableResource)) {
                temp.add(availableResource);
            }
        }
        for (ComponentID componentID : temp) {
            // Amounts are truncated, so a leftover fraction such as 0.6 is skipped and stays in
            // the source.
            if ((int) availableResources.getAmount(componentID) == 0) {
                continue;
            }
            int amount = (int) availableResources.getAmount(componentID);
            // check if we can store matterial
            int transferrableAmount = canPut(componentID, amount, WarehouseType.PERMANENT);

            if (transferrableAmount > 0) {
                // The move always goes from TEMPORARY to PERMANENT, whatever the two parameters
                // hold.
                transferMaterials(componentID, transferrableAmount, WarehouseType.TEMPORARY, WarehouseType.PERMANENT);
            }
        }
    }

    /**
     * Returns the mutable map itself, and every type other than TEMPORARY maps to PERMANENT.
     * Callers must not store or expose it.
     */
    protected ObjectFloatMap<ComponentID> getAvailableResourcesUnsafe(WarehouseType warehouseType) {
        return warehouseType == WarehouseType.TEMPORARY ? temporaryAmounts : permanentAmounts;
    }

    @Override
    public ImmutableObjectFloatMap<ComponentID> getAvailableResources(WarehouseType warehouseType) {
        return warehouseType == WarehouseType.TEMPORARY ? immutableT : immutableP;
    }

    @Override
    public void takeMaterial(ComponentID componentID, int amount, WarehouseType warehouseType) {
        // Only positive amounts are guarded. A negative amount passes and, through the minus sign
        // below, adds stock.
        if (!canProvideMaterial(componentID, amount, warehouseType)) {
            if (amount > 0) {
                throw new GdxRuntimeException("Always check canProvideMaterial before taking an item");
            }
        }

        // remove from correct map
        getAvailableResourcesUnsafe(warehouseType).getAndIncrement(componentID, 0, -amount);
    }

    @Override
    public float putMaterial(ComponentID componentID, int amount, WarehouseType warehouseType) {
        if (amount < 0) {
            throw new GdxRuntimeException("Please call takeMaterials method instead of calling putMaterial with negative amount");
        }

        // canPut returns a value between 0 and amount for any non-negative amount, so the result
        // never exceeds the request and never removes stock.
        int transferrableAmount = canPut(componentID, amount, warehouseType);

        float addedAmount = transferrableAmount;
        getAvailableResourcesUnsafe(warehouseType).getAndIncrement(componentID, 0, addedAmount);

        // Everything except SUBSTANCE and ELECTRICITYMATERIALEC counts here, COINS included.
        boolean isCompoundMaterial = !ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(componentID) && !ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC.equals(componentID);

        // An item is marked crafted only when some of it actually landed in TEMPORARY; a full
        // warehouse that accepts 0 marks nothing.
        if (transferrableAmount > 0 && WarehouseType.TEMPORARY.equals(warehouseType) && isCompoundMaterial) {
            addCraftedMaterial(componentID);
        }
        return addedAmount;
    }

    @Override
    public float putMaterialBypassingLimit(ComponentID componentID, int amount, WarehouseType warehouseType) {
        if (amount < 0) {
            throw new GdxRuntimeException("Please call takeMaterials method instead of calling putMaterial with negative amount");
        }

        // Skips canPut, so stock can end above its cap. canPut later treats such an overflow as
        // zero free space.
        float addedAmount = amount;
        getAvailableResourcesUnsafe(warehouseType).getAndIncrement(componentID, 0, addedAmount);

        boolean isCompoundMaterial = !ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(componentID) && !ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC.equals(componentID);

        if (amount > 0 && WarehouseType.TEMPORARY.equals(warehouseType) && isCompoundMaterial) {
            addCraftedMaterial(componentID);
        }
        return addedAmount;
    }

    @Override
    public void setMaterial(ComponentID componentID, float amount, WarehouseType warehouseType) {
        // The stored value is overwritten, not added to, and no cap or negative check is applied.
        float initial = getAvailableResourcesUnsafe(warehouseType).get(componentID, 0);
        getAvailableResourcesUnsafe(warehouseType).put(componentID, amount);
        boolean isCompoundMaterial = !ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(componentID) && !ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC.equals(componentID);

        // A value of 0 or less never marks the item crafted, so kill() can zero items without
        // touching the crafted set.
        if (amount > 0 && WarehouseType.TEMPORARY.equals(warehouseType) && isCompoundMaterial) {
            addCraftedMaterial(componentID);
        }
    }

    @Override
    public void addCoinsBypassingLimits(int amount, WarehouseType warehouseType) {
        // There is no sign check and no cap, so a negative amount lowers the coin count and can
        // drive it below zero.
        getAvailableResourcesUnsafe(warehouseType).getAndIncrement(ComponentIDLibrary.EngineComponents.COINS, 0, amount);
    }

    @Override
    public float putPermMaterial(ComponentID componentID, int amount) {
        return putMaterial(componentID, amount, WarehouseType.PERMANENT);
    }

    @Override
    public void takePermMaterial(ComponentID componentID, int amount) {
        takeMaterial(componentID, amount, WarehouseType.PERMANENT);
    }

    @Override
    public boolean canProvideMaterial(ComponentID componentID, int amount, WarehouseType warehouseType) {
        // Zero is provided even for an item that has never been stored.
        if (amount == 0) {
            return true;
        }
        // A negative amount passes when the key exists and fails when it is absent.
        boolean hasKey = getAvailableResourcesUnsafe(warehouseType).containsKey(componentID);
        boolean canProvideAmount = getAvailableResourcesUnsafe(warehouseType).get(componentID, 0) >= amount;

        return hasKey && canProvideAmount;
    }

    @Override
    public int getMaterialAmount(ComponentID componentID, WarehouseType warehouseType) {
        // Truncates toward zero, so 2.9 reads as 2.
        return (int) getAvailableResourcesUnsafe(warehouseType).get(componentID, 0);
    }

    @Override
    public float getMaterialAmountFloatUnsafe(ComponentID componentID, WarehouseType warehouseType) {
        return getAvailableResourcesUnsafe(warehouseType).get(componentID, 0);
    }

    @Override
    public int getPermItemAmount(ComponentID componentID) {
        return getMaterialAmount(componentID, WarehouseType.PERMANENT);
    }

    @Override
    public int getTempItemAmount(ComponentID componentID) {
        return getMaterialAmount(componentID, WarehouseType.TEMPORARY);
    }

    @Override
    public int getCoins(WarehouseType warehouseType) {
        return (int) getAvailableResourcesUnsafe(warehouseType).get(ComponentIDLibrary.EngineComponents.COINS, 0);
    }

    @Override
    public void setCoins(float coins, WarehouseType warehouseType) {
        setMaterial(ComponentIDLibrary.EngineComponents.COINS, coins, warehouseType);
    }

    @Override
    public void setCoinsCap(int coinsLimit) {
        this.coinsLimit = coinsLimit;
    }

    @Override
    public void setSubstance(float substance, WarehouseType warehouseType) {
        setMaterial(ComponentIDLibrary.EngineComponents.SUBSTANCE, substance, warehouseType);
    }

    @Override
    public void setSubstanceCap(int substanceLimit) {
        this.substanceLimit = substanceLimit;
    }

    @Override
    public int getSubstance(WarehouseType warehouseType) {
        return (int) getAvailableResourcesUnsafe(warehouseType).get(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0);
    }

    @Override
    public int getCoinsCap() {
        return coinsLimit;
    }

    @Override
    public int getTempCoinsCap() {
        // The TEMPORARY coin cap is derived each time, so setCoinsCap updates both caps.
        return (int) (getCoinsCap() * TEMPORARY_COIN_LIMIT_MULTIPLIER);
    }

    @Override
    public int getSubstanceCap() {
        return substanceLimit;
    }

    @Override
    public int getElectricityCap() {
        return electricityLimit;
    }

    @Override
    public void setElectricityCap(int electricityCap) {
        this.electricityLimit = electricityCap;
    }

    @Override
    public boolean canAfford(Cost cost, WarehouseType warehouseType) {
        return canAfford(cost, warehouseType, 1.0f);
    }

    @Override
    public boolean canAfford(Cost cost, WarehouseType warehouseType, float costMultiplier) {
        return canAffordMultiple(cost, 1, warehouseType, costMultiplier);
    }

    @Override
    public boolean canAffordMultiple(Cost cost, int multiple, WarehouseType warehouseType) {
        return canAffordMultiple(cost, multiple, warehouseType, 1f);
    }

    @Override
    public boolean canAffordMultiple(Cost cost, int multiple, WarehouseType warehouseType, float costMultiplier) {
        // The coin count is truncated to an int before the comparison, but component amounts are
        // compared as raw floats.
        float amountOfCoins = getCoins(warehouseType);
        // For example, 100 coins with multiple 3 and costMultiplier 0.5 needs at least 150 coins
        // in this one warehouse.
        boolean hasMinRequiredCoins = amountOfCoins >= cost.getAmountOfCoins() * multiple * costMultiplier;

        boolean hasRequiredComponents = true;
        for (ObjectMap.Entry<ComponentID, Integer> entry : cost.getNewComponentsRequired()) {
            float amountOfComponent = getAvailableResourcesUnsafe(warehouseType).get(entry.key, 0);
            float requiredPrice = entry.value * multiple * costMultiplier;

            // The check stops at the first short component; an empty component map counts as
            // affordable.
            if (amountOfComponent < requiredPrice) {
                hasRequiredComponents = false;
                break;
            }
        }

        return hasMinRequiredCoins && hasRequiredComponents;
    }


    @Override
    public Cost getMissingCost(Cost cost) {
        Cost missingCost = new Cost();
        // Both warehouses are summed, and each is truncated before the sum.
        int totalCoins = getCoins(WarehouseType.PERMANENT) + getCoins(WarehouseType.TEMPORARY);
        int remainingCoins = cost.getAmountOfCoins() - totalCoins;
        missingCost.setAmountOfCoins(remainingCoins < 0 ? 0 : remainingCoins);
        float amountOfComponent;
        for (ObjectMap.Entry<ComponentID, Integer> entry : cost.getNewComponentsRequired()) {
            amountOfComponent = getAvailableResourcesUnsafe(WarehouseType.PERMANENT).get(entry.key, 0);
            amountOfComponent += getAvailableResourcesUnsafe(WarehouseType.TEMPORARY).get(entry.key, 0);
            // A fractional shortfall is truncated when stored. Needing 10 while holding 7.5
            // records 2, and a shortfall under 1 is dropped.
            float remaining = entry.value - amountOfComponent;
            if (remaining < 0) {
                remaining = 0;
            }
            if (remaining > 0) {
                missingCost.newComponentsRequired.put(entry.key, (int) remaining);
            }
        }
        return missingCost;
    }

    @Override
    public boolean canManage(Cost cost) {
        return canManage(cost, 1f);
    }

    @Override
    public boolean canManage(Cost cost, float multiplier) {
        return canManageMultiple(cost, 1, multiplier);
    }

    @Override
    public boolean canManageMultiple(Cost cost, int multiple) {
        return canManageMultiple(cost, multiple, 1f);
    }

    @Override
    public boolean canManageMultiple(Cost cost, int multiple, float multiplier) {
        // Unlike canAffordMultiple, this pools PERMANENT and TEMPORARY. Purchase still takes from
        // a single warehouse, so a true result here does not mean purchase will succeed.
        float amountOfCoins = getCoins(WarehouseType.PERMANENT);
        amountOfCoins += getCoins(WarehouseType.TEMPORARY);
        boolean hasMinRequiredCoins = amountOfCoins >= cost.getAmountOfCoins() * multiple * multiplier;

        boolean hasRequiredComponents = true;
        float amountOfComponent;
        for (ObjectMap.Entry<ComponentID, Integer> entry : cost.getNewComponentsRequired()) {
            amountOfComponent = getAvailableResourcesUnsafe(WarehouseType.PERMANENT).get(entry.key, 0);
            amountOfComponent += getAvailableResourcesUnsafe(WarehouseType.TEMPORARY).get(entry.key, 0);
            if (amountOfComponent < entry.value * multiple * multiplier) {
                hasRequiredComponents = false;
                break;
            }
        }

        return hasMinRequiredCoins && hasRequiredComponents;
    }


    @Override
    public void purchase(Cost cost, WarehouseType warehouseType) {
        purchase(cost, warehouseType, 1.0f);
    }

    @Override
    public void purchase(Cost cost, WarehouseType warehouseType, String source) {
        // The source string is not read here; the call is the same as the two-argument form.
        purchase(cost, warehouseType, 1.0f);
    }

    @Override
    public void purchase(Cost cost, WarehouseType warehouseType, float multiplier) {
        // Coins always come from PERMANENT, whatever warehouseType is, and are taken before any
        // component. Components are checked first, so a short component throws before anything
        // is taken. Amounts are truncated, so 100 × 0.33 takes 33.
        tempCopy.set(cost);
        // Component amounts are checked before any coin is taken. Coins are not pre-checked, but
        // takeMaterial throws for them before any component is removed.
        for (ObjectMap.Entry<ComponentID, Integer> entry :
                tempCopy.getNewComponentsRequired()) {
            int amount = (int) (entry.value * multiplier);
            if (amount > 0 && !canProvideMaterial(entry.key, amount, warehouseType)) {
                throw new GdxRuntimeException("Always check canProvideMaterial before taking an item");
            }
        }
        takeMaterial(ComponentIDLibrary.EngineComponents.COINS, (int) (cost.getAmountOfCoins() * multiplier), WarehouseType.PERMANENT);
        for (ObjectMap.Entry<ComponentID, Integer> entry :
                tempCopy.getNewComponentsRequired()) {

            // A product that truncates to 0, such as 1 × 0.5, takes nothing and cannot throw.
            takeMaterial(entry.key, (int) (entry.value * multiplier), warehouseType);
        }
    }

    @Override
    public void purchase(Cost cost, WarehouseType warehouseType, float multiplier, String source) {
        purchase(cost, warehouseType, multiplier);
    }

    @Override
    public void setOwnedBuildings(Array<ComponentID> componentIDArray) {
        // Keeps the caller's array rather than a copy, so later changes on either side are shared,
        // and kill() empties the caller's array too.
        this.unlockedBuildings = componentIDArray;
    }

    @Override
    public void addOwnedBuilding(ComponentID componentID) {
        if (!isBuildingUnlocked(componentID)) {
            // Duplicates are skipped; contains with false compares by equals, not identity.
            unlockedBuildings.add(componentID);
        }
    }

    @Override
    public boolean isBuildingUnlocked(ComponentID componentID) {
        return unlockedBuildings.contains(componentID, false);
    }

    @Override
    public boolean canAffordBuildingPurchase(EngineComponent<? extends BuildingModel, ? extends BuildingView> engineComponent, WarehouseType warehouseType) {
        // Returns true only for a building already in the unlocked list and only when the level-1
        // cost fits in this warehouse.
        boolean itemOwned = unlockedBuildings.contains(engineComponent.getComponentID(), false);
        if (itemOwned) {
            BuildingModel buildingModel = engineComponent.modelComponent;
            float amountOfCoinsRequired = buildingModel.buildingStats.buildingCostMap.get(1);
            float amountOfCoins = getCoins(warehouseType);
            if (amountOfCoins >= amountOfCoinsRequired) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canAffordBuildingUpgrade(EngineComponent<BuildingModel, BuildingView> engineComponent, WarehouseType warehouseType) {
        BuildingModel buildingModel = engineComponent.modelComponent;
        // The cost is looked up for the level after the current one; a building at level 3 reads
        // key 4.
        int nextIndex = buildingModel.getLevel() + 1;
        int coinsRequired = buildingModel.buildingStats.buildingCostMap.get(nextIndex);
        int amountOfCoins = getCoins(warehouseType);
        if (amountOfCoins >= coinsRequired) {
            return true;
        }
        return false;
    }

    @Override
    public void purchaseBuilding(EngineComponent<BuildingModel, BuildingView> engineComponent, WarehouseType warehouseType) {
        BuildingModel buildingModel = engineComponent.modelComponent;
        int buildingCostPrice = buildingModel.buildingStats.buildingCostMap.get(1);
        // Coins always come from PERMANENT, whatever warehouseType is. takeMaterial throws if the
        // coins fall short.
        takeMaterial(ComponentIDLibrary.EngineComponents.COINS, buildingCostPrice, WarehouseType.PERMANENT);
    }

    @Override
    public void purchaseBuildingUpgrade(EngineComponent<BuildingModel, BuildingView> engineComponent, WarehouseType warehouseType) {
        BuildingModel buildingModel = engineComponent.modelComponent;

        int nextIndex = buildingModel.getLevel() + 1;
        int coinsRequired = buildingModel.buildingStats.buildingCostMap.get(nextIndex);
        // As with purchaseBuilding, this takes coins from PERMANENT and throws if they fall short.
        takeMaterial(ComponentIDLibrary.EngineComponents.COINS, coinsRequired, WarehouseType.PERMANENT);
    }

    @Override
    public void materialFullnessStateChange(ComponentID componentID, boolean full) {
        // Passing false means AVAILABLE, not NOT_AVAILABLE, and it overwrites any earlier
        // availability flag.
        MaterialAvailabilityState state = full ? MaterialAvailabilityState.FULL : MaterialAvailabilityState.AVAILABLE;
        materialAvailabilities.put(componentID, state);
    }

    @Override
    public void materialAvailabilityStateChange(ComponentID componentID, boolean isAvailable) {
        MaterialAvailabilityState state = isAvailable ? MaterialAvailabilityState.AVAILABLE : MaterialAvailabilityState.NOT_AVAILABLE;
        materialAvailabilities.put(componentID, state);
    }

    @Override
    public void initUnlockedMaterials(Array<ComponentID> materials) {
        // Copies the input, unlike setOwnedBuildings and initCraftedMaterials, so the caller's
        // array is not shared.
        this.unlockedMaterials = new Array<>(materials);
    }

    @Override
    public void unlockMaterial(ComponentID materialID) {
        // No duplicate check, so unlocking the same material twice stores it twice.
        unlockedMaterials.add(materialID);
    }

    @Override
    public boolean isRawMaterialUnlocked(ComponentID material) {
        return unlockedMaterials.contains(material, false);
    }


    @Override
    public void purchaseContract(ContractModel contract, WarehouseType warehouseType, boolean enforceTutorialRestriction) {
        Cost contractCost = contract.getCost();
        if (enforceTutorialRestriction) {
            // The tutorial cost is capped at what PERMANENT holds. The purchase then takes
            // components from warehouseType, which may be a different warehouse.
            contractCost = adjustCostForTutorial(contractCost);
        }
        purchase(contractCost, warehouseType);
    }

    @Override
    public boolean isMaterialCrafted(ComponentID material) {
        return craftedMaterials.contains(material);
    }

    @Override
    public boolean isMaterialCraftedIgnoreMeta(ComponentID material) {
        // A linear scan is needed because the set lookup compares full IDs including metadata.
        for (ComponentID id : craftedMaterials) {
            if (id.equalsIgnoreMeta(material)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void initCraftedMaterials(ObjectSet<ComponentID> componentIDs) {
        // Stores the caller's set itself; kill() and clearCraftedMaterials empty that same set.
        this.craftedMaterials = componentIDs;
    }

    @Override
    public boolean addCraftedMaterial(ComponentID componentID) {
        if (!craftedMaterials.contains(componentID)) {
            craftedMaterials.add(componentID);
            return true;
        }

        return false;
    }

    @Override
    public void clearCraftedMaterials() {
        craftedMaterials.clear();
    }

    @Override
    public void removeCraftedMaterial(ComponentID material) {
        craftedMaterials.remove(material);
    }

    private int canPut(ComponentID componentID, int amount, WarehouseType warehouseType) {
        // Each special case leaves free space of cap - min(current, cap). With a cap of 1000, a
        // stock of 950 and a request of 100, it returns 50; a stock above the cap returns 0.
        if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS) && warehouseType == WarehouseType.PERMANENT) {
            int coinsCap = getCoinsCap();
            return Math.min(amount, coinsCap - Math.min(getCoins(warehouseType), coinsCap));
        } else if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS) && warehouseType == WarehouseType.TEMPORARY) {
            int coinsCap = getTempCoinsCap();
            return Math.min(amount, coinsCap - Math.min(getCoins(warehouseType), coinsCap));
        } else if (componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE) && warehouseType == WarehouseType.TEMPORARY) {
            int substanceCap = getSubstanceCap();
            return Math.min(amount, substanceCap - Math.min(getSubstance(warehouseType), substanceCap));
        } else if (componentID.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC) && warehouseType == WarehouseType.TEMPORARY) {
            int electricityCap = getElectricityCap();
            return Math.min(amount, electricityCap - Math.min(getMaterialAmount(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC, warehouseType), electricityCap));
        } else if (isCollectible(componentID)) {
            return amount;
        }
        float materialCapacity = getMaterialCapacity(componentID, warehouseType);
        // Composite totals may include variants stored under metadata IDs, so one capacity is
        // shared across them.
        float totalAmountForComposite = getTotalAmountForComposite(componentID, warehouseType);
        float amountTaken = Math.min(totalAmountForComposite, materialCapacity);
        float remainingCapacity = materialCapacity - amountTaken;
        // The remaining space is truncated, so a capacity of 200 with a total of 150.5 leaves 49.
        return Math.min(amount, (int) remainingCapacity);
    }


    private boolean isCollectible(ComponentID componentID) {
        // Both lists are searched linearly by equals on every uncapped put.
        DynamicComponentIDLibrary componentIDLibrary = getComponentLibrary().getComponentIDLibrary();
        Array<ComponentID> availableCollectables = componentIDLibrary.getAvailableCollectables();
        Array<ComponentID> availableLoreItems = componentIDLibrary.getAvailableLoreItems();
        return availableCollectables.contains(componentID, false) || availableLoreItems.contains(componentID, false);
    }

    protected abstract IPlayerController getPlayerController();

    @Override
    public void getCurrentTempComponents(Array<ComponentID> components) {
        ObjectFloatMap<ComponentID> tempLayer = getAvailableResourcesUnsafe(WarehouseType.TEMPORARY);

        // lets fill up temp
        for (ObjectFloatMap.Entry<ComponentID> component : tempLayer) {
            if (component.value > 0) {
                components.add(component.key);
            }
        }
    }

    @Override
    public void logContents() {
        logger.info("Temp");
        for (ObjectFloatMap.Entry<ComponentID> e : getAvailableResourcesUnsafe(WarehouseType.TEMPORARY)) {
            logger.info("    " + e.key + " : " + e.value);
        }

        logger.info("Perm");
        for (ObjectFloatMap.Entry<ComponentID> e : getAvailableResourcesUnsafe(WarehouseType.PERMANENT)) {
            logger.info("    " + e.key + " : " + e.value);
        }
    }

    protected int getMaterialCapacityForLevel(ComponentID componentID, int level, WarehouseType warehouseType) {
        // getIgnoreMeta gives the shared scratch ID; it is used only for this lookup and not kept.
        MaterialModel materialModel = (MaterialModel) getComponentLibrary().engineReference(getIgnoreMeta(componentID)).modelComponent;
        int capacity = getInTransitCapForLevel(level, materialModel.getMaterialWarehouseConfig());
        if (warehouseType == WarehouseType.PERMANENT) {
            capacity *= PERMANENT_WAREHOUSE_LIMIT_MULTIPLIER;
        }
        return capacity;
    }

    //Will always return integers
    protected int getMaterialItemUpgradeScCostForLevel(ComponentID componentID, int level) {
        MaterialModel materialModel = (MaterialModel) getComponentLibrary().engineReference(getIgnoreMeta(componentID)).modelComponent;
        MaterialWarehouseConfig materialWarehouseConfig = materialModel.getMaterialWarehouseConfig();
        // Level 1 makes the exponential term zero, so the cost is baseAdjustment rounded to the
        // nearest 250.
        return getCapCoinCostFormulaResult(level, materialWarehouseConfig.getScMaxCapCoefficient(), materialWarehouseConfig.getScCapBaseAdjustment(), 250);
    }

    // Will always return integers; results are cached per config and level
    private int getInTransitCapForLevel(int x, MaterialWarehouseConfig materialWarehouseConfig) {
        // The cache key is the config object, so configs that compare equal share one set of
        // cached levels.
        ObjectIntMap<Integer> map = capacityCache.get(materialWarehouseConfig);

        if (map == null) {
            map = new ObjectIntMap<>();
            capacityCache.put(materialWarehouseConfig, map);
        }

        if (map.containsKey(x)) {
            return map.get(x, 0);
        }

        // Argument order is (base, coefficient), the reverse of getCapCoinCostFormulaResult. With
        // coefficient 600 and base 0, level 1 gives 119.67, which rounds to 120.
        int capacity = getCapFormulaResult(x, materialWarehouseConfig.getCapBaseAdjustment(), materialWarehouseConfig.getMaxCapCoefficient(), 20);

        if (x > 1) {
            // The recursion fills the cache for every lower level, so the first call for level n
            // goes n levels deep.
            int previousIterationCapacity = getInTransitCapForLevel(x - 1, materialWarehouseConfig);

            // Each level must beat the one below it by at least 10, or it is set 20 above it. With
            // coefficient 100 and base 0, levels 1, 2 and 3 give 100, 120 and 140, not 100, 100
            // and 100.
            if (capacity - previousIterationCapacity < 10) {
                capacity = previousIterationCapacity + 20;
            }
        }

        // This check runs before caching, so a bad config throws on every call instead of storing
        // a bad value.
        if (capacity <= 0) {
            throw new GdxRuntimeException("Capacity can't be negative or zero, please make sure no coefficients are wrong");
        }

        map.put(x, capacity);
        return capacity;
    }

    public static int getCapCoinCostFormulaResult(int x, float coefficient, float baseAdjustment, int roundTo) {
        // (1 - x) / 30 makes the curve start at 0 for level 1. With coefficient 5000 and base
        // 1000, level 31 gives about 4160.6, which rounds to 4250 at roundTo 250.
        float getCapCoinCost = (float) (coefficient * (1 - Math.exp((-x + 1) / 30f)) + baseAdjustment);
        return MathUtils.round(getCapCoinCost / roundTo) * roundTo;
    }

    public static int getCapFormulaResult(int x, float baseAdjustment, float coefficient, int roundTo) {
        // The x / 30 exponent and the fixed +100 mean that even level 0 yields about
        // baseAdjustment + 100 before rounding.
        float formulaResult = (float) (coefficient * (1 - Math.exp(-x / 30f)) + baseAdjustment + 100);
        return MathUtils.round(formulaResult / roundTo) * roundTo;
    }

    protected abstract ComponentLibrary getComponentLibrary();

    @Override
    public boolean canSuggestPurchaseDialog(Cost cost, int percentage) {
        for (ObjectMap.Entry<ComponentID, Integer> entry :
                cost.getNewComponentsRequired()) {
            // Check both warehouses.

            float availablePermMaterial = getAvailableResourcesUnsafe(WarehouseType.PERMANENT).get(entry.key, 0);
            float availableTempMaterial = getAvailableResourcesUnsafe(WarehouseType.TEMPORARY).get(entry.key, 0);

            // Coins are not checked. With 50 percent, a requirement of 40 needs 20 across both
            // warehouses combined; an empty cost always returns true.
            if (availablePermMaterial + availableTempMaterial < entry.value * percentage / 100f) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void kill() {
        ImmutableObjectFloatMap<ComponentID> availableResources = getAvailableResources(WarehouseType.TEMPORARY);
        ImmutableObjectFloatMap<ComponentID> availableResources1 = getAvailableResources(WarehouseType.PERMANENT);
        // Each key goes through setMaterial first, so any override of it sees the value drop to 0.
        // put on an existing key only overwrites the value, so this loop does not change which
        // keys exist.
        for (ComponentID componentID : availableResources) {
            setMaterial(componentID, 0, WarehouseType.TEMPORARY);
        }
        for (ComponentID componentID : availableResources1) {
            setMaterial(componentID, 0, WarehouseType.PERMANENT);
        }
        // The maps are cleared in place so the immutable views stay attached. The composite totals
        // and capacityCache are not cleared here.
        permanentAmounts.clear();
        temporaryAmounts.clear();
        substanceLimit = 0;
        coinsLimit = 0;
        electricityLimit = 0;
        unlockedBuildings.clear();
        materialAvailabilities.clear();
        unlockedMaterials.clear();
        craftedMaterials.clear();
        warhouseItemsLevelMap.clear();
    }


    protected ComponentID getIgnoreMeta(ComponentID componentID) {
        // The returned object is overwritten by the next call. Use it only for an immediate
        // lookup, never as a stored key.
        tempComponentID.setFrom(componentID);
        tempComponentID.setMetaData(null);
        tempComponentID.setRuntimeGenerated(false);
        return tempComponentID;
    }

    protected ComponentID getIgnoreMetaCopy(ComponentID componentID) {
        ComponentID newID = new ComponentID();
        newID.setFrom(componentID);
        newID.setMetaData(null);
        newID.setRuntimeGenerated(false);
        return newID;
    }

    protected void updateCompositeMap(ComponentID materialComponentID, float intransit, WarehouseType warehouseType) {
        ObjectFloatMap<ComponentID> map = (WarehouseType.PERMANENT == warehouseType ? permCompisiteItemTotalCountMap : tempCompisiteItemTotalCountMap);
        // A fresh copy is used because this ID becomes a key in the map; the shared scratch ID
        // would change under it.
        map.getAndIncrement(getIgnoreMetaCopy(materialComponentID), 0, intransit);
    }

    @Override
    public float getTotalAmountForComposite(ComponentID materialComponentID, WarehouseType warehouseType) {
        float total = 0;
        // Only UniqueMeta metadata goes through the composite totals; other IDs read their own
        // stock directly.
        if (materialComponentID.getMetaData() != null && (materialComponentID.getMetaData() instanceof UniqueMeta)) {
            total = calculateMaterialAmount(materialComponentID, warehouseType);
        }

        // A composite total of 0 falls back to the exact ID's own stock.
        if (total == 0) {
            total =  getMaterialAmountFloatUnsafe(materialComponentID, warehouseType);
        }
        return total;
    }

    @Override
    public float getTotalAmountForContainer(ComponentID materialComponentID, WarehouseType warehouseType) {
        // Unlike getTotalAmountForComposite, this always tries the composite totals, whatever
        // metadata is present.
        float total = calculateMaterialAmount(materialComponentID, warehouseType);

        if (total == 0) {
            total =  getMaterialAmountFloatUnsafe(materialComponentID, warehouseType);
        }
        return total;
    }

    @Override
    public Cost adjustCostForTutorial(Cost cost) {
        Cost adjustedCost = new Cost();
        adjustedCost.set(cost);
        WarehouseType warehouseType = WarehouseType.PERMANENT;

        //adjust coins
        if (getCoins(warehouseType) < cost.amountOfCoins) {
            adjustedCost.amountOfCoins = getCoins(warehouseType);
        }

        //adjust components
        int ownedAmount;
        ComponentID key;
        for (ObjectMap.Entry<ComponentID, Integer> entry : cost.newComponentsRequired) {
            ownedAmount = entry.value;
            key = entry.key;
            int amount = getMaterialAmount(key, WarehouseType.PERMANENT);
            // Components are lowered to what is held but never raised: needing 10 with 4 held
            // becomes 4, and needing 3 with 8 held stays 3.
            if (ownedAmount > amount) {
                adjustedCost.newComponentsRequired.put(key, amount);
            }
        }

        return adjustedCost;
    }

    @Override
    public ComponentID getFolderComponent(ComponentID componentID, WarehouseType warehouseType) {
        // warehouseType is not read; the result is always a new meta-less copy.
        return getIgnoreMetaCopy(componentID);
    }


    private float calculateMaterialAmount(ComponentID materialComponentID, WarehouseType warehouseType) {
        ComponentID key = getIgnoreMeta(materialComponentID);
        ObjectFloatMap<ComponentID> map = (WarehouseType.PERMANENT == warehouseType ? permCompisiteItemTotalCountMap : tempCompisiteItemTotalCountMap);
        boolean containsKey = map.containsKey(key);
        float total = 0;
        // When the meta-less key has a composite entry, the total is that entry plus the stock
        // stored under the meta-less ID itself. Otherwise it is 0, and callers fall back to the
        // direct amount.
        if (containsKey) {
            total = map.get(key, 0);
            total += getMaterialAmountFloatUnsafe(key, warehouseType);
        }
        return total;
    }


    public abstract GlobalGameSettings getGlobalGameSettings();
}
