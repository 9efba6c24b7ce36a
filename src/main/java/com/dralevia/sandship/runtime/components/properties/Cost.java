/*
 * Models a price as coin, crystal and yik amounts, sell prices and a map from item ids to required
 * counts, held in an editable model component. copy builds a new instance. set overwrites this one
 * in place from another Cost. add accumulates another cost into this one, merging item counts per
 * id. isEmpty looks only at coins, crystals, yiks and items.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class Cost extends ModelComponent {

    @EditorProperty(description = "Amount of coins", name = "Coins")
    public int amountOfCoins = 0;

    @Deprecated
    public int sellPriceCoins = 0;
    @EditorProperty(description = "Sell price float", name = "Sell price float")
    private float sellPriceCoinsFloat = 0;

    @EditorProperty(description = "Amount of crystals", name = "Crystals")
    public int amountOfCrystals = 0;

    @EditorProperty(description = "Amount of yiks", name = "Yiks")
    public int amountOfYikPoints = 0;

    @EditorProperty(description = "Required items", name = "Items")
    public ObjectMap<ComponentID, Integer> newComponentsRequired = new ObjectMap<>();

    @Deprecated
    private Array<ComponentID> componentsRequired = new Array<>();

    public int getAmountOfCoins() {
        return amountOfCoins;
    }

    public void setAmountOfCoins(int amountOfCoins) {
        this.amountOfCoins = amountOfCoins;
    }

    @Deprecated
    public int getSellPriceCoins() {
        return sellPriceCoins;
    }

    public float getSellPriceCoinsFloat() {
        return sellPriceCoinsFloat;
    }


    public void setSellPriceCoinsFloat(float sellPriceCoinsFloat) {
        this.sellPriceCoinsFloat = sellPriceCoinsFloat;
    }

    public int getAmountOfCrystals() {
        return amountOfCrystals;
    }

    public void setAmountOfCrystals(int amountOfCrystals) {
        this.amountOfCrystals = amountOfCrystals;
    }

    public int getAmountOfYikPoints() {
        return amountOfYikPoints;
    }

    public void setAmountOfYikPoints(int amountOfYikPoints) {
        this.amountOfYikPoints = amountOfYikPoints;
    }

    public ObjectMap<ComponentID, Integer> getNewComponentsRequired() {
        return newComponentsRequired;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up in this cost.
     */
    public void setNewComponentsRequired(ObjectMap<ComponentID, Integer> newComponentsRequired) {
        this.newComponentsRequired = newComponentsRequired;
    }


    @Override
    public <T extends Component> T copy() {
        Cost cost = new Cost();

        cost.amountOfCoins = amountOfCoins;
        cost.amountOfCrystals = amountOfCrystals;
        cost.amountOfYikPoints = amountOfYikPoints;

        cost.sellPriceCoins = sellPriceCoins;
        cost.sellPriceCoinsFloat = sellPriceCoinsFloat;

        // putAll fills the new instance's own map, so later edits to either map stay separate; the
        // ComponentID keys are shared between the two maps.
        cost.newComponentsRequired.putAll(newComponentsRequired);
        return (T) cost;
    }

    @Override
    public <T extends Component> T set(T component) {
        // Base fields are set first. The cast below needs component to be a Cost, or it throws
        // ClassCastException.
        super.set(component);
        compatibleModelCheck(component, this);

        Cost model = ((Cost) component);
        amountOfCoins = model.amountOfCoins;
        amountOfCrystals = model.amountOfCrystals;
        sellPriceCoins = model.sellPriceCoins;
        sellPriceCoinsFloat = model.sellPriceCoinsFloat;
        amountOfYikPoints = model.amountOfYikPoints;

        // Clearing before putAll makes the item map match the source exactly instead of merging
        // into it. It also keeps this map instance, so references held elsewhere stay valid.
        newComponentsRequired.clear();
        newComponentsRequired.putAll(model.newComponentsRequired);
        return (T) this;
    }

    @Override
    public String toString() {
        return "Coins: " + amountOfCoins + "\n";
    }

    public int getItemAmount(ComponentID componentID) {
        return newComponentsRequired.get(componentID, 0);
    }

    /**
     * Sums each amount into this cost, and int sums wrap on overflow. For example, items {A:2}
     * plus {A:3, B:1} give {A:5, B:1}.
     */
    public void add(Cost otherCost) {
        amountOfCoins += otherCost.amountOfCoins;
        amountOfCrystals += otherCost.amountOfCrystals;
        amountOfYikPoints += otherCost.amountOfYikPoints;

        sellPriceCoins += otherCost.sellPriceCoins;
        sellPriceCoinsFloat += otherCost.sellPriceCoinsFloat;

        for (ObjectMap.Entry<ComponentID, Integer> componentEntry : otherCost.getNewComponentsRequired()) {
            // A null lookup means the id is new here, so the other cost's count is stored as it
            // is.
            Integer amount = getNewComponentsRequired().get(componentEntry.key);
            if (amount == null) {
                getNewComponentsRequired().put(componentEntry.key, componentEntry.value);
            } else {
                getNewComponentsRequired().put(componentEntry.key, componentEntry.value + amount);
            }
        }
    }

    /**
     * Sell prices are not checked, so a cost with only a sell price set still reports empty.
     */
    public boolean isEmpty() {
        return amountOfCoins == 0
                && amountOfCrystals == 0
                && amountOfYikPoints == 0
                && newComponentsRequired.size == 0;
    }

    @Override
    public void reset () {
        super.reset();
        amountOfCrystals = 0;
        amountOfCoins = 0;
        newComponentsRequired.clear();
        sellPriceCoinsFloat = 0;
        amountOfYikPoints = 0;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
