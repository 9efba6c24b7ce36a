/*
 * Keeps material stock per warehouse type on top of the base provider and reports each change made
 * through take, put and set: stock changes also update the composite map and fire a
 * MaterialChangeEvent that carries the change, the current amount and the capacity that applies.
 * Positive additions of most materials to the TEMPORARY warehouse are registered as crafted
 * materials, which can fire a MaterialCraftedEvent. Capacity and upgrade cost depend on a
 * per-category level in warhouseItemsLevelMap, which defaults to 1 and which upgrades raise by one
 * level. Upgrades and coin purchases fire a SpendCreditsEvent and log an analytics event.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.device.MaterialAvailabilityEvent;
import com.dralevia.sandship.runtime.events.device.MaterialFullEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialCraftedEvent;
import com.dralevia.sandship.runtime.events.player.SpendCreditsEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.transport.AbstractWarehouseProvider;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class Warehouse extends AbstractWarehouseProvider {


    @Override
    public void takeMaterial(ComponentID object, int amount, WarehouseType warehouseType) {
        // Computed before super.takeMaterial changes the stock, so this holds the amount expected
        // after the take: holding 10 and taking 3 gives 7, and the change event reports 7 as the
        // current amount.
        float before = getMaterialAmount(object, warehouseType) - amount;
        super.takeMaterial(object, amount, warehouseType);
        // The difference is the requested amount negated, not a value measured from the stock
        // after the call.
        float difference = -amount;

        updateCompositeMap(object, difference, warehouseType);
        fireChangeEvent(object, difference, before, warehouseType);
    }

    @Override
    public float putMaterial(ComponentID object, int amount, WarehouseType warehouseType) {
        float before = getMaterialAmount(object, warehouseType);
        // The amount super actually accepted, not the requested one, drives the composite map and
        // the event; the current value is before + actualPut, so 4 held plus 6 accepted reports
        // 10.
        float actualPut = super.putMaterial(object, amount, warehouseType);
        updateCompositeMap(object, actualPut, warehouseType);
        fireEventAndAddCraftable(object, actualPut, before + actualPut, warehouseType);
        return actualPut;
    }

    @Override
    public float putMaterialBypassingLimit(ComponentID object, int amount, WarehouseType warehouseType) {
        float before = getMaterialAmount(object, warehouseType);
        // Same reporting as putMaterial, but the stock is added through the base class's
        // limit-bypassing put.
        float actualPut = super.putMaterialBypassingLimit(object, amount, warehouseType);
        updateCompositeMap(object, actualPut, warehouseType);
        fireEventAndAddCraftable(object, actualPut, before + actualPut, warehouseType);
        return actualPut;
    }

    /**
     * Fires the change event first and then, for a positive amount added to the TEMPORARY
     * warehouse, registers the material as crafted, so a crafted event can only follow a change
     * event.
     */
    private void fireEventAndAddCraftable(ComponentID object, float difference, float current, WarehouseType warehouseType) {
        fireChangeEvent(object, difference, current, warehouseType);
        // SUBSTANCE and ELECTRICITYMATERIALEC are never registered as crafted; setMaterialSilent
        // applies the same test.
        boolean craftable = !ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(object) && !ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC.equals(object);
        if (difference > 0 && WarehouseType.TEMPORARY.equals(warehouseType) && craftable) {
            addCraftedMaterial(object);
        }
    }

    @Override
    public void setMaterial(ComponentID object, float newValue, WarehouseType warehouseType) {
        // setMaterialSilent returns the previous amount as an int, which is widened to float here.
        float before = setMaterialSilent(object, newValue, warehouseType);

        float difference = newValue - before;
        // Setting an amount to its current value fires nothing; for example, setting 5 to 5 gives
        // a difference of 0.
        if (difference != 0){
            fireChangeEvent(object, difference, newValue, warehouseType);
        }

    }

    @Override
    public int setMaterialSilent(ComponentID object, float newValue, WarehouseType warehouseType) {
        // Read before the write below, so the difference is measured against the old stock.
        int before = getMaterialAmount(object, warehouseType);
        // The new value is written straight into the map for this type, with no capacity check and
        // no change event in this method.
        getAvailableResourcesUnsafe(warehouseType).put(object, newValue);

        boolean craftable = !ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(object) && !ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC.equals(object);
        // The crafted check tests newValue > 0, not an increase, so lowering a TEMPORARY amount
        // from 3 to 2 still calls addCraftedMaterial.
        if (newValue > 0 && WarehouseType.TEMPORARY.equals(warehouseType) && craftable){
            addCraftedMaterial(object);
        }

        float difference = newValue - before;
        if (difference != 0){
            // The composite map receives the difference truncated toward zero: going from 5 to 7.9
            // gives 2.9, so the map is updated by 2.
            int intDiff = (int) difference;
            updateCompositeMap(object, intDiff, warehouseType);
        }

        return before;
    }

    @Override
    public boolean addCraftedMaterial(ComponentID object) {
        boolean newMaterialCrafted = super.addCraftedMaterial(object);
        if (newMaterialCrafted){
            MaterialCraftedEvent craftedEvent = Sandship.API().Events().obtainFreeEvent(MaterialCraftedEvent.class);
            craftedEvent.set(object);
            Sandship.API().Events().fireEvent(craftedEvent);
        }
        return newMaterialCrafted;
    }

    private void fireChangeEvent(ComponentID object, float difference, float current, WarehouseType warehouseType) {
        MaterialChangeEvent changeEvent = Sandship.API().Events().obtainFreeEvent(MaterialChangeEvent.class);

        // The capacity depends on the material and warehouse type: permanent coins use
        // getCoinsCap, temporary coins use getTempCoinsCap, SUBSTANCE uses getSubstanceCap,
        // ELECTRICITYMATERIALEC uses getElectricityCap, and any other material uses
        // getMaterialCapacity.
        changeEvent.set(difference, current,
                (object.equals(ComponentIDLibrary.EngineComponents.COINS) && WarehouseType.PERMANENT == warehouseType)? getCoinsCap()
                : (object.equals(ComponentIDLibrary.EngineComponents.COINS) && WarehouseType.TEMPORARY == warehouseType)? getTempCoinsCap()
                : (object.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)? getSubstanceCap() :
                        (object.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC)? getElectricityCap() : getMaterialCapacity(object, warehouseType))),
                object);
        changeEvent.setWarehouseType(warehouseType);
        Sandship.API().Events().fireEvent(changeEvent);
    }

    @Override
    public void transferAllMaterialsFromTemporaryToPermanent(WarehouseType from, WarehouseType to) {
        TransferResourcesEvent resourcesEvent = Sandship.API().Events().obtainFreeEvent(TransferResourcesEvent.class);
        resourcesEvent.setFromWarehouseType(from);
        Sandship.API().Events().fireEvent(resourcesEvent);
    }

    /**
     * This getter and the next two supply the base class with settings, components and the player
     * controller taken from Sandship.API().
     */
    @Override
    public GlobalGameSettings getGlobalGameSettings() {
        return Sandship.API().Config().globalGameSettings;
    }

    @Override
    protected ComponentLibrary getComponentLibrary() {
        return Sandship.API().Components();
    }

    @Override
    protected IPlayerController getPlayerController() {
        return Sandship.API().Player();
    }

    @Override
    public void transferMaterials(ComponentID component, int amount, WarehouseType from, WarehouseType to) {
    }

    @Override
    public void materialFullnessStateChange(ComponentID object, boolean full) {
        // The new state is compared with the recorded entry before the super call runs, so the
        // event fires only when the state differs from the one recorded before.
        MaterialAvailabilityState state = (full? MaterialAvailabilityState.FULL :  MaterialAvailabilityState.AVAILABLE);
        if (!state.equals(materialAvailabilities.get(object))){
            MaterialFullEvent event = SandshipRuntime.Events.obtainFreeEvent(MaterialFullEvent.class);
            event.set(object, full);
            SandshipRuntime.Events.fireEvent(event);
        }

        super.materialFullnessStateChange(object, full);
    }

    @Override
    public void materialAvailabilityStateChange(ComponentID object, boolean available) {
        // Same pattern as the fullness check, with AVAILABLE or NOT_AVAILABLE compared against the
        // recorded state.
        MaterialAvailabilityState state = (available? MaterialAvailabilityState.AVAILABLE : MaterialAvailabilityState.NOT_AVAILABLE);
        if (!state.equals(materialAvailabilities.get(object))){
            MaterialAvailabilityEvent event = SandshipRuntime.Events.obtainFreeEvent(MaterialAvailabilityEvent.class);
            event.set(object, available);
            SandshipRuntime.Events.fireEvent(event);
        }

        super.materialAvailabilityStateChange(object, available);
    }

    @Override
    public void setWarehouseItemLevels(ObjectMap<ComponentID, Integer> items) {
        // Clearing first makes the given map replace every level; categories missing from it fall
        // back to level 1 on lookup.
        warhouseItemsLevelMap.clear();
        warhouseItemsLevelMap.putAll(items);
    }

    @Override
    public int getMaterialCapacity(ComponentID object, WarehouseType warehouseType) {
        // Coins and SUBSTANCE have fixed caps that ignore the level map; any type other than
        // PERMANENT gets the temporary coin cap.
        if (object.equals(ComponentIDLibrary.EngineComponents.COINS)){
            if (warehouseType == WarehouseType.PERMANENT) return getCoinsCap();
            else return getTempCoinsCap();
        }

        if (object.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)){
            return getSubstanceCap();
        }

        // Levels are stored per category id from getIgnoreMeta, so every variant of a material
        // shares one level, and a category with no entry is treated as level 1.
        ComponentID categoryID = getIgnoreMeta(object);
        int categoryLevel = warhouseItemsLevelMap.get(categoryID, 1);
        return getMaterialCapacityForLevel(object, categoryLevel, warehouseType);
    }

    @Override
    public int getMaterialCapacityForNextLevel(ComponentID object, WarehouseType warehouseType) {
        ComponentID categoryID = getIgnoreMeta(object);
        int categoryLevel = warhouseItemsLevelMap.get(categoryID, 1);

        // Stored level 3 gives the capacity at level 4, and a category with no entry gives the
        // capacity at level 2.
        categoryLevel += 1;

        return getMaterialCapacityForLevel(object, categoryLevel, warehouseType);
    }

    @Override
    public int getMaterialCapacityForMaxLevel(ComponentID object, WarehouseType warehouseType) {
        int maxLevel = Sandship.API().Config().getDynamicGameConfig().getWarehouseItemMaxLevel();

        // Unlike the other capacity methods, this passes the category id from getIgnoreMeta
        // instead of the material itself.
        return getMaterialCapacityForLevel(getIgnoreMeta(object), maxLevel, warehouseType);
    }

    @Override
    public int getWarehouseItemUpgradeCoinCost(ComponentID object) {
        ComponentID categoryID = getIgnoreMeta(object);
        int categoryLevel = warhouseItemsLevelMap.get(categoryID, 1);

        categoryLevel += 1;

        // The price of reaching the next level: a category at level 1 is priced at level 2.
        return getMaterialItemUpgradeScCostForLevel(object, categoryLevel);
    }

    @Override
    public boolean canAffordWarehouseItemUpgrade(ComponentID object) {
        int cost = getWarehouseItemUpgradeCoinCost(object);

        int haveCoins = getCoins(WarehouseType.PERMANENT);

        // Only PERMANENT coins count, and an exact match is affordable: 50 coins cover a cost of
        // 50.
        return haveCoins >= cost;
    }

    @Override
    public void upgradeWarehouseItem(ComponentID object) {
        ComponentID categoryID = getIgnoreMeta(object);
        boolean canAfford = canAffordWarehouseItemUpgrade(object);

        if (!canAfford) {
            // The caller must check affordability first; otherwise the upgrade stops here before
            // any event is fired or any coins are taken.
            throw new GdxRuntimeException("Call canAffordWarehouseItemUpgrade before calling this method");
        }

        int categoryLevel = warhouseItemsLevelMap.get(categoryID, 1);

        categoryLevel += 1;

        // Computed the same way as getWarehouseItemUpgradeCoinCost, for the level the category is
        // about to reach.
        int cost = getMaterialItemUpgradeScCostForLevel(object, categoryLevel);

        SpendCreditsEvent spendCreditsEvent = Sandship.API().Events().obtainFreeEvent(SpendCreditsEvent.class);
        spendCreditsEvent.setCount(cost);
        spendCreditsEvent.setSource("MATERIAL_CAP_UPGRADE");
        Sandship.API().Events().fireEvent(spendCreditsEvent);


        final String event_name = "spend_virtual_currency";
        final String item_name_key = "item_name";
        final String virtual_currency_name_key = "virtual_currency_name";
        final String virtual_currency_name = "credit";
        final String amount_of_spent_key = "value";
        Sandship.API().Platform().Analytics()
                .putParam(item_name_key, "MATERIAL_CAP_UPGRADE")
                .putParam(virtual_currency_name_key, virtual_currency_name)
                .putParam(amount_of_spent_key, cost)
                .logEvent(event_name);

        // Going through this class's takeMaterial also fires a MaterialChangeEvent for the
        // permanent coins.
        takeMaterial(ComponentIDLibrary.EngineComponents.COINS, cost, WarehouseType.PERMANENT);

        // The new level is stored only after the coins are taken and before
        // WarehouseItemUpgradeEvent fires, so listeners of that event read the raised level.
        warhouseItemsLevelMap.put(categoryID, categoryLevel);

        WarehouseItemUpgradeEvent event = Sandship.API().Events().obtainFreeEvent(WarehouseItemUpgradeEvent.class);
        event.setMaterial(object);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void upgradeWarehouseItemToMaxCheat(ComponentID object) {
        // Keyed by the given id without getIgnoreMeta, takes no coins, and fires no spend or
        // analytics event.
        warhouseItemsLevelMap.put(object, getWarehouseItemsMaxLevel());

        WarehouseItemUpgradeEvent event = Sandship.API().Events().obtainFreeEvent(WarehouseItemUpgradeEvent.class);
        event.setMaterial(object);
        // Marks the upgrade event so its backend action is disabled.
        event.setDisableBackendAction(true);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public int getWarehouseItemLevel(ComponentID object) {
        // Looks up the given id as is, without mapping it to a category, and returns 1 when there
        // is no entry.
        return warhouseItemsLevelMap.get(object, 1);
    }

    @Override
    public int getWarehouseItemsMaxLevel() {
        return Sandship.API().Config().getDynamicGameConfig().getWarehouseItemMaxLevel();
    }

    @Override
    public void purchase(Cost price, WarehouseType warehouseType, float multiplier, String itemSource) {
        int priceAmount = price.getAmountOfCoins();
        // A price with zero coins skips the spend and analytics events; any nonzero amount,
        // including a negative one, fires both.
        if (priceAmount != 0){
            SpendCreditsEvent spendCreditsEvent = Sandship.API().Events().obtainFreeEvent(SpendCreditsEvent.class);
            spendCreditsEvent.setCount(priceAmount);
            spendCreditsEvent.setSource(itemSource);
            Sandship.API().Events().fireEvent(spendCreditsEvent);

            final String event_name = "spend_virtual_currency";
            final String item_name_key = "item_name";
            final String virtual_currency_name_key = "virtual_currency_name";
            final String virtual_currency_name = "credit";
            final String amount_of_spent_key = "value";
            Sandship.API().Platform().Analytics()
                    .putParam(item_name_key, itemSource)
                    .putParam(virtual_currency_name_key, virtual_currency_name)
                    .putParam(amount_of_spent_key, priceAmount)
                    .logEvent(event_name);
        }
        // After reporting the spend, hands over to the inherited three-argument purchase with the
        // same price, type and multiplier.
        purchase(price, warehouseType, multiplier);
    }

    @Override
    public void purchase(Cost cost, WarehouseType warehouseType, String itemSource) {
        // Uses a multiplier of 1, so the given cost is passed on unscaled.
        this.purchase(cost, warehouseType, 1f, itemSource);
    }
}
