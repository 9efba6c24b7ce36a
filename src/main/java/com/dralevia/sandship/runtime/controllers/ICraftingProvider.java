/*
 * Defines crafting of consumables from selected input collectables. Outcomes depend on a public
 * seed, which is advanced by iteratePublicSeed or set directly, plus a private seed and the
 * weekday. A cooldown applies after a number of crafts. init takes previously crafted consumables
 * with their cooldown data, and getCurrentCost derives the current price from a base Cost.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.rolldice.CraftingOutcomeGenerator;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

import java.util.Date;

public interface ICraftingProvider<T> {

    void init(Array<UserGameDataPacket.ItemWithCoolDownData> craftedConsumables);
    CraftingOutcomeGenerator.CraftingResult craftCurrentConsumable();
    boolean isInCoolDown();
    int getCraftCountBeforeCoolDown();
    long getCoolDownRemainingTimeMillis();
    Cost getCurrentCost(Cost baseCraftingCost);
    void setWeekDay(int day);
    void iteratePublicSeed();
    void setPrivateSeed(int seed);
    
    int getPublicSeed();
    int getWeekday();
    void setCraftedConsumableCoolDownStart(Date date);
    int getPublicSeedIndex();
    ObjectFloatMap<ComponentID> getConsumablesProbabilitiesMap();

    Date updateConsumablesInCoolDown();
    
    /**
     * Takes a list of seeds plus an index into it, unlike the single-int overload below.
     */
    void setPublicSeed(Array<Integer> value, int index);

    void setTutorialMode(boolean b);
    ObjectIntMap<ComponentID> getConfiguredCollectables();
    void setPublicSeed(int seed);
    void setSelectedInputCollectables(ObjectIntMap<ComponentID> configuredCollectables);
}
