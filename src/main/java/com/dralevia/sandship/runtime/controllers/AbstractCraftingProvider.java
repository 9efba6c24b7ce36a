/*
 * Wraps a CraftingOutcomeGenerator with the seed, weekday and input state it needs to compute
 * crafting probabilities and costs. The constructor configures the generator from the consumable
 * config model and gives it an entry for each craftable available consumable. Callers first supply
 * a public seed list with setPublicSeed(Array, int), the selected input collectables and the
 * weekday. getConsumablesProbabilitiesMap then pushes the current list seed, weekday and inputs
 * into the generator before generating. getCurrentCost reads the generator's input collectables,
 * so it reflects the inputs from the last probability call. updateCoolDownOnItems is a helper for
 * subclasses that expires a queue of recharging items.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.rolldice.CraftingOutcomeGenerator;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.cooldownitem.CoolDownItem;

import java.util.Date;
import java.util.Iterator;

public abstract class AbstractCraftingProvider implements ICraftingProvider<ConsumableModel> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractCraftingProvider.class);

    /**
     * Rotating list of public seeds; publicSeedIndex selects the active one and stays in range
     * through iteratePublicSeed.
     */
    private Array<Integer> publicSeeds;
    private int publicSeedIndex = 0;
    /**
     * Defaults to 1 until setWeekDay is called, and is reapplied to the generator on every
     * probability request.
     */
    private int weekDay = 1;
    //mapping of input collectables FORMAT: <COLLECTABLE TYPE, AMOUNT>
    private ObjectIntMap<ComponentID> selectedCollectablesForCrafting;
    protected CraftingOutcomeGenerator craftingOutcomeGenerator;


    /**
     * The generator gets the library and config model before its consumable list is set.
     */
    public AbstractCraftingProvider(ComponentLibrary componentLibrary) {
        ConsumableConfigModel consumableConfigModel = (ConsumableConfigModel) componentLibrary.modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
        craftingOutcomeGenerator = new CraftingOutcomeGenerator();
        craftingOutcomeGenerator.injectComponentLibrary(componentLibrary);
        craftingOutcomeGenerator.setFromModel(consumableConfigModel);

        Array<CraftingOutcomeGenerator.Entry> availableConsumableList = createEntriesFrom(componentLibrary, componentLibrary.getComponentIDLibrary().getAvailableConsumables().toArray(ComponentID.class));
        craftingOutcomeGenerator.setConsumableList(availableConsumableList);
    }



    /**
     * Every id in componentIDS must resolve to a ConsumableModel or the cast throws; non-craftable
     * consumables are dropped, so an empty input or no craftable items gives an empty entry list.
     */
    private Array<CraftingOutcomeGenerator.Entry> createEntriesFrom(ComponentLibrary componentLibrary, ComponentID[] componentIDS) {
        Array<CraftingOutcomeGenerator.Entry> entries = new Array<>();
        for (int i = 0; i < componentIDS.length; i++) {
            ConsumableModel consumable = (ConsumableModel) componentLibrary.modelReference(componentIDS[i]);
            if(consumable.isCraftable()) entries.add(new CraftingOutcomeGenerator.Entry(consumable));
        }

        return entries;
    }


    public void setSelectedInputCollectables(ObjectIntMap<ComponentID> selectedInputCollectables) {
        this.selectedCollectablesForCrafting = selectedInputCollectables;
    }


    public ObjectIntMap<ComponentID> getConfiguredCollectables() {
        return this.selectedCollectablesForCrafting;
    }

    @Override
    public void setPublicSeed(Array<Integer> publicSeeds, int publicSeedIndex) {
        this.publicSeeds = publicSeeds;
        this.publicSeedIndex = publicSeedIndex;
    }

    /**
     * Wraps to the start: with 3 seeds, index 2 becomes 3, which is not below 3, so it resets to
     * 0. Requires setPublicSeed(Array, int) to have been called, since publicSeeds starts null.
     */
    public void iteratePublicSeed() {
        publicSeedIndex++;

        if(publicSeedIndex >= publicSeeds.size) publicSeedIndex = 0;
    }

    public void setPrivateSeed(int seed) {
        craftingOutcomeGenerator.setPrivateSeed(seed);
    }

    /**
     * Sets the generator directly without touching the seed list; the next
     * getConsumablesProbabilitiesMap call replaces it with the list seed at publicSeedIndex.
     */
    public void setPublicSeed(int seed) {
        craftingOutcomeGenerator.setPublicSeed(seed);
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        craftingOutcomeGenerator.setWeekDay(weekDay);
    }


    /**
     * Reads from the list, not from the generator, so it ignores any value passed to
     * setPublicSeed(int).
     */
    public int getPublicSeed() {
        return publicSeeds.get(publicSeedIndex);
    }

    public int getPublicSeedIndex(){
        return publicSeedIndex;
    }

    public int getWeekday() {
        return weekDay;
    }

    @Override
    public ObjectFloatMap<ComponentID> getConsumablesProbabilitiesMap() {
        // The generator state is refreshed on every call, so the result always uses the current
        // list seed, weekday and selected inputs.
        craftingOutcomeGenerator.setPublicSeed(publicSeeds.get(publicSeedIndex));
        craftingOutcomeGenerator.setWeekDay(weekDay);

        craftingOutcomeGenerator.setInputCollectibles(selectedCollectablesForCrafting);
        return craftingOutcomeGenerator.generateProbabilitiesList();
    }

    /**
     * Clears the caller's Cost, puts the generator's transaction cost under EVERSTONEEC, then adds
     * each input collectable with its amount. It returns the same object, so one Cost instance can
     * be reused across calls.
     */
    public Cost getCurrentCost(Cost costReference) {
        costReference.reset();
        costReference.newComponentsRequired.put(ComponentIDLibrary.EngineComponents.EVERSTONEEC, craftingOutcomeGenerator.getTransactionCost());

        for (ObjectIntMap.Entry<ComponentID> entry : craftingOutcomeGenerator.getInputCollectables()) {
            costReference.getNewComponentsRequired().put(entry.key, entry.value);
        }
        return costReference;
    }

    /**
     * Items recharge one after another, so only the front item's start time matters. Each full
     * rechargeTime elapsed since that start removes one item from the front, and the remainder
     * becomes the next item's start. Example: rechargeTime 100, front started 250 ms ago: 250
     * removes one (150 left), 150 removes another (50 left), and the new front's start becomes now
     * minus 50. Because the test is strict, exactly 100 elapsed removes nothing.
     */
    protected Array<CoolDownItem> updateCoolDownOnItems(Array<CoolDownItem> rechargingItems, ItemWithCoolDownExpiry item) {
        Date currentTime = new Date(System.currentTimeMillis());

        final int rechargeTime = item.getRechargeTime();
        if(rechargingItems.isEmpty()) {
            return rechargingItems;
        }

        CoolDownItem firstItem = rechargingItems.first();

        long firstRechargeStartedDate = firstItem.getRechargeStartedDate().getTime();
        long timeSinceFirstItemStartedRecharge = currentTime.getTime() - firstRechargeStartedDate;

        while(timeSinceFirstItemStartedRecharge > rechargeTime) {
            timeSinceFirstItemStartedRecharge -= rechargeTime;
            rechargingItems.removeIndex(0);

            if(rechargingItems.isEmpty()) {
                return rechargingItems;
            }

            firstItem = rechargingItems.first();
        }

        if(rechargingItems.isEmpty()) {
            return rechargingItems;
        }

        // The carried-over remainder is applied only when it gives a start after the item's
        // activation date, so a start is never moved back before activation.
        long newStartTime = currentTime.getTime() - timeSinceFirstItemStartedRecharge;
        if(newStartTime > firstItem.getActivationDate().getTime()) {
            firstItem.getRechargeStartedDate().setTime(newStartTime);
        }

        return rechargingItems;
    }


    @Override
    public void setTutorialMode(boolean tutorialMode) {
        craftingOutcomeGenerator.setTutorialMode(tutorialMode);
    }


}
