/*
 * Holds the roll tables for one shop chest: a map from item component ID to a probability, a map
 * from amount to a probability, and a minimum and maximum item amount that both default to 0. set
 * replaces both maps' contents and both bounds with another instance's values.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ShopChestProbabilitiesModel extends ModelComponent {

    @EditorProperty(description = "item : probability pairs", name = "itemProbabilities")
    private ObjectMap<ComponentID, Float> itemProbabilities = new ObjectMap<>();

    @EditorProperty(description = "probability of amount", name = "amountProbabilities")
    private ObjectMap<Integer, Float> amountProbabilities = new ObjectMap<>();

    @EditorProperty(description = "Coin value min amount", name = "itemsMinAmount")
    private int itemsMinAmount;

    @EditorProperty(description = "coin value max amount", name = "itemsMaxAmount")
    private int itemsMaxAmount;

    /**
     * Returns the stored map itself, so entries a caller adds or removes change this model.
     */
    public ObjectMap<ComponentID, Float> getItemProbabilities () {
        return itemProbabilities;
    }

    public ObjectMap<Integer, Float> getAmountProbabilities () {
        return amountProbabilities;
    }

    public int getItemsMinAmount () {
        return itemsMinAmount;
    }

    public int getItemsMaxAmount () {
        return itemsMaxAmount;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new default instance; its data arrives through set.
        return (T) new ShopChestProbabilitiesModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        ShopChestProbabilitiesModel that = (ShopChestProbabilitiesModel) component;
        // Clearing before putAll drops keys the source lacks; putAll alone would keep stale
        // entries. The Float values and ComponentID keys are shared with the source.
        this.itemProbabilities.clear();
        this.itemProbabilities.putAll(that.itemProbabilities);
        this.amountProbabilities.clear();
        this.amountProbabilities.putAll(that.amountProbabilities);
        itemsMinAmount = that.itemsMinAmount;
        itemsMaxAmount = that.itemsMaxAmount;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
