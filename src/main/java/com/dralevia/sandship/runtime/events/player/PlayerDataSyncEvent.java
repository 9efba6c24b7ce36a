/*
 * Carries a full snapshot of player state: substance, electricity, coins and crystals with their
 * caps, experience with its cap and the level, builders and scientists with their caps, item
 * bookmarks, purchased items and the last simulation time. The bulk set fills all of these in one
 * call. Yik points and the first-event flag sit outside that call and have their own setters.
 * Getters return fields as stored, and list fields hold the caller's references.
 */
package com.dralevia.sandship.runtime.events.player;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class PlayerDataSyncEvent extends Event {

    private int substance;
    private int substanceCap;
    private int electricity;
    private int electricityCap;
    private int coins;
    private int coinsCap;
    private int crystals;
    private int crystalsCap;
    /**
     * Not assigned by the bulk set; only setYikPoints changes it.
     */
    private int yikPoints;

    private int experience;
    private int experienceCap;
    private int level;

    private int builders;
    private int buildersCap;
    private int scientists;
    private int scientistsCap;
    /**
     * Not assigned by the bulk set; only setFirstEvent changes it, and it starts false.
     */
    private boolean firstEvent;
    /**
     * Assigned by both the bulk set and setItemBookmarks; whichever runs last wins.
     */
    private Array<ComponentID> itemBookmarks;
    /**
     * Assigned by both the bulk set and setPurchaseItems; whichever runs last wins.
     */
    private Array<MarketRequest.PurchasedItemData> purchaseItems;
    /**
     * A long holding milliseconds, assigned by the bulk set and by its own setter.
     */
    private long lastSimulationTimeMillis;

    public PlayerDataSyncEvent() {

    }

    public int getSubstance () {
        return substance;
    }

    public int getSubstanceCap () {
        return substanceCap;
    }

    public int getElectricity () {
        return electricity;
    }

    public int getElectricityCap () {
        return electricityCap;
    }

    public int getCoins () {
        return coins;
    }

    public int getCoinsCap () {
        return coinsCap;
    }

    public int getCrystals () {
        return crystals;
    }

    public int getCrystalsCap () {
        return crystalsCap;
    }

    public int getYikPoints () {
        return yikPoints;
    }

    public void setYikPoints (int yikPoints) {
        this.yikPoints = yikPoints;
    }

    public int getExperience () {
        return experience;
    }

    public int getExperienceCap () {
        return experienceCap;
    }

    public int getLevel () {
        return level;
    }

    public int getBuilders () {
        return builders;
    }

    public int getBuildersCap () {
        return buildersCap;
    }

    public int getScientists () {
        return scientists;
    }

    public int getScientistsCap () {
        return scientistsCap;
    }

    public boolean isFirstEvent () {
        return firstEvent;
    }

    public void setFirstEvent (boolean firstEvent) {
        this.firstEvent = firstEvent;
    }

    public Array<ComponentID> getItemBookmarks () {
        return itemBookmarks;
    }

    public void setItemBookmarks (Array<ComponentID> itemBookmarks) {
        this.itemBookmarks = itemBookmarks;
    }

    public Array<MarketRequest.PurchasedItemData> getPurchaseItems () {
        return purchaseItems;
    }

    public void setPurchaseItems (Array<MarketRequest.PurchasedItemData> purchaseItems) {
        this.purchaseItems = purchaseItems;
    }

    public long getLastSimulationTimeMillis () {
        return lastSimulationTimeMillis;
    }

    public void setLastSimulationTimeMillis (long lastSimulationTimeMillis) {
        this.lastSimulationTimeMillis = lastSimulationTimeMillis;
    }

    /**
     * Assigns the eighteen values in parameter order, with each cap right after its value. Yik
     * points and firstEvent are left untouched and keep their earlier values. The two arrays are
     * stored by reference.
     */
    public void set (int substance, int substanceCap, int electricity, int electricityCap, int coins, int coinsCap, int crystals, int crystalsCap, int experience, int experienceCap, int level, int builders, int buildersCap, int scientists, int scientistsCap, Array<ComponentID> itemBookmarks, Array<MarketRequest.PurchasedItemData> purchaseItems, long lastSimulationTimeMillis) {
        this.substance = substance;
        this.substanceCap = substanceCap;
        this.electricity = electricity;
        this.electricityCap = electricityCap;
        this.coins = coins;
        this.coinsCap = coinsCap;
        this.crystals = crystals;
        this.crystalsCap = crystalsCap;
        this.experience = experience;
        this.experienceCap = experienceCap;
        this.level = level;
        this.builders = builders;
        this.buildersCap = buildersCap;
        this.scientists = scientists;
        this.scientistsCap = scientistsCap;
        this.itemBookmarks = itemBookmarks;
        this.purchaseItems = purchaseItems;
        this.lastSimulationTimeMillis = lastSimulationTimeMillis;
    }
}
