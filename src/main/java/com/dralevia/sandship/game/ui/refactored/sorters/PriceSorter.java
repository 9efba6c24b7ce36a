/*
 * Orders components in ascending order of an estimated coin value, cached per component for the
 * life of the sorter. A material is worth its coin sell price. A network item is worth its coin
 * cost plus, for each required component, that component's material sell price times the required
 * count. Anything else counts as 0.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Cost;

import java.util.Comparator;

public class PriceSorter implements ComponentSorter {

    /**
     * Never cleared, so a cost computed once is reused by every later sort on this instance.
     */
    private ObjectFloatMap<ComponentID> cachedCosts = new ObjectFloatMap<>();

    private Comparator<ComponentID> comparator = new Comparator<ComponentID>() {
        @Override
        public int compare(ComponentID o1, ComponentID o2) {
            return Float.compare(calculateCost(o1), calculateCost(o2));
        }
    };

    @Override
    public void sort(Array<ComponentID> array) {
        array.sort(comparator);
    }

    private float calculateCost(ComponentID componentID) {
        // containsKey is checked first because 0 is a legitimate cached price, not only the
        // default.
        if (cachedCosts.containsKey(componentID)) return cachedCosts.get(componentID, 0);
        float price = 0;
        Component entry = Sandship.API().Components().getReferenceLazy(componentID);
        if (entry instanceof EngineComponent) {
            EngineComponent<?, ?> component = (EngineComponent<?, ?>) entry;
            ModelComponent modelComponent = component.getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                price = getCoinSellPriceForMaterial(component);
            } else if (modelComponent instanceof NetworkItemModel) {
                Cost cost = ((NetworkItemModel) modelComponent).getCost();
                // Example: 100 coins plus 3 of a material that sells for 2.5 coins gives 100 + 2.5
                // × 3 = 107.5.
                price += cost.amountOfCoins;
                ObjectMap<ComponentID, Integer> map = cost.getNewComponentsRequired();
                // Each required component is priced as a material, so its model goes through the
                // MaterialModel cast below.
                for (ObjectMap.Entry<ComponentID, Integer> componentIdToSellPrice : map) {
                    EngineComponent<?, ?> engineComponent = Sandship.API().Components().engineReference(componentIdToSellPrice.key);
                    float materialSellPrice = getCoinSellPriceForMaterial(engineComponent);
                    price += materialSellPrice * componentIdToSellPrice.value;
                }
            }
        }
        cachedCosts.put(componentID, price);
        return price;
    }

    /**
     * Precondition: the component's model must be a MaterialModel, otherwise the cast throws a
     * ClassCastException.
     */
    private float getCoinSellPriceForMaterial(EngineComponent<?, ?> engineComponent) {
        MaterialModel materialModel = (MaterialModel) engineComponent.getModelComponent();
        return materialModel.getCost().getSellPriceCoinsFloat();
    }
}
