package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.AbstractWarehouseProvider;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.lang.reflect.Proxy;

/**
 * Part of the game server stand-in (see GameServer): a user's stored warehouse on the server, the game's own
 * warehouse rules (AbstractWarehouseProvider: caps per item level, transfers, purchases) over the
 * resources, levels and limits of their stored data. {@link #store()} writes the amounts back. The client
 * checks a cost before it acts, so a take never goes below what the server holds.
 */
final class ServerWarehouse extends AbstractWarehouseProvider {
    private final UserGameDataPacket.UserData user;
    private final ComponentLibrary components;
    private final int itemMaxLevel;

    ServerWarehouse(UserGameDataPacket.UserData user, UserGameDataPacket.ConfigData config, ComponentLibrary components) {
        this.user = user;
        this.components = components;
        this.itemMaxLevel = config.getWarehouseItemMaxLevel();
        setCoinsCap(user.getCoinLimit());
        setSubstanceCap(user.getSubstanceLimit());
        setElectricityCap(user.getElectricityLimit());
        warhouseItemsLevelMap.putAll(user.getMaterialWarehouseLevelMap());
        setOwnedBuildings(user.getUnlockedBuildings());
        initUnlockedMaterials(user.getUnlockedMaterials());
        for (ObjectMap.Entry<ComponentID, Float> entry : user.getResources()) {
            getAvailableResourcesUnsafe(WarehouseType.TEMPORARY).put(entry.key, entry.value);
        }
        for (ObjectMap.Entry<ComponentID, Float> entry : user.getPermanentResources()) {
            getAvailableResourcesUnsafe(WarehouseType.PERMANENT).put(entry.key, entry.value);
        }
    }

    /** Writes the amounts, item levels and crafted materials back into the stored data. */
    void store() {
        store(WarehouseType.TEMPORARY, user.getResources());
        store(WarehouseType.PERMANENT, user.getPermanentResources());
        user.getMaterialWarehouseLevelMap().putAll(warhouseItemsLevelMap);
        for (ObjectFloatMap.Entry<ComponentID> entry : getAvailableResourcesUnsafe(WarehouseType.TEMPORARY)) {
            if (isMaterialCrafted(entry.key) && !user.getCraftedMaterials().contains(entry.key, false)) {
                user.getCraftedMaterials().add(entry.key);
            }
        }
    }

    /** The amounts the warehouse holds (its live map). */
    ObjectFloatMap<ComponentID> amounts(WarehouseType type) {
        return getAvailableResourcesUnsafe(type);
    }

    private void store(WarehouseType type, ObjectMap<ComponentID, Float> into) {
        into.clear();
        for (ObjectFloatMap.Entry<ComponentID> entry : getAvailableResourcesUnsafe(type)) {
            into.put(entry.key, entry.value);
        }
    }

    @Override
    public void takeMaterial(ComponentID componentID, int amount, WarehouseType warehouseType) {
        super.takeMaterial(componentID, Math.min(amount, getMaterialAmount(componentID, warehouseType)), warehouseType);
    }

    @Override
    public void setWarehouseItemLevels(ObjectMap<ComponentID, Integer> levels) {
        warhouseItemsLevelMap.clear();
        warhouseItemsLevelMap.putAll(levels);
    }

    @Override
    public int setMaterialSilent(ComponentID componentID, float amount, WarehouseType warehouseType) {
        int before = getMaterialAmount(componentID, warehouseType);
        setMaterial(componentID, amount, warehouseType);
        return before;
    }

    @Override
    public int getMaterialCapacity(ComponentID componentID, WarehouseType warehouseType) {
        if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
            return warehouseType == WarehouseType.PERMANENT ? getCoinsCap() : getTempCoinsCap();
        }
        if (componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
            return getSubstanceCap();
        }
        return getMaterialCapacityForLevel(componentID, getWarehouseItemLevel(getIgnoreMeta(componentID)), warehouseType);
    }

    @Override
    public int getMaterialCapacityForNextLevel(ComponentID componentID, WarehouseType warehouseType) {
        return getMaterialCapacityForLevel(componentID, getWarehouseItemLevel(getIgnoreMeta(componentID)) + 1, warehouseType);
    }

    @Override
    public int getMaterialCapacityForMaxLevel(ComponentID componentID, WarehouseType warehouseType) {
        return getMaterialCapacityForLevel(componentID, itemMaxLevel, warehouseType);
    }

    @Override
    public int getWarehouseItemLevel(ComponentID componentID) {
        return warhouseItemsLevelMap.get(componentID, 1);
    }

    @Override
    public int getWarehouseItemsMaxLevel() {
        return itemMaxLevel;
    }

    @Override
    public int getWarehouseItemUpgradeCoinCost(ComponentID componentID) {
        return getMaterialItemUpgradeScCostForLevel(componentID, getWarehouseItemLevel(getIgnoreMeta(componentID)) + 1);
    }

    @Override
    public boolean canAffordWarehouseItemUpgrade(ComponentID componentID) {
        return getCoins(WarehouseType.PERMANENT) >= getWarehouseItemUpgradeCoinCost(componentID);
    }

    /** The next level of the item's category, paid in coins at that level's price. */
    @Override
    public void upgradeWarehouseItem(ComponentID componentID) {
        takeMaterial(ComponentIDLibrary.EngineComponents.COINS, getWarehouseItemUpgradeCoinCost(componentID), WarehouseType.PERMANENT);
        ComponentID category = getIgnoreMetaCopy(componentID);
        warhouseItemsLevelMap.put(category, Math.min(getWarehouseItemLevel(category) + 1, itemMaxLevel));
    }

    @Override
    public void upgradeWarehouseItemToMaxCheat(ComponentID componentID) {
        throw new UnsupportedOperationException("the server does not cheat");
    }

    @Override
    public GlobalGameSettings getGlobalGameSettings() {
        return components.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
    }

    @Override
    protected ComponentLibrary getComponentLibrary() {
        return components;
    }

    /** The warehouse asks the player only whether an item is locked: answered from the stored locks. */
    @Override
    protected IPlayerController getPlayerController() {
        return (IPlayerController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPlayerController.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isWarehouseItemLocked")) {
                        return user.getLockedWarehouseItems().contains((ComponentID) args[0], false);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
