/*
 * Maps chest component IDs to their ShopChestProbabilitiesModel. It offers a lookup that throws
 * for an unknown chest. set replaces the map's contents with another config's entries.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ShopChestProbabilityConfig extends ModelComponent {

    @EditorProperty(description = "shop chest probability configs by component id", name = "shopChestProbabilityConfigMap")
    private ObjectMap<ComponentID, ShopChestProbabilitiesModel> shopChestProbabilityConfigMap = new ObjectMap<>();

    public ShopChestProbabilityConfig() {}

    @Override
    public <T extends Component> T copy() {
        return (T) new ShopChestProbabilityConfig();
    }

    public ObjectMap<ComponentID, ShopChestProbabilitiesModel> getShopChestProbabilityConfigMap () {
        return shopChestProbabilityConfigMap;
    }

    /**
     * Checking containsKey before get makes a missing chest raise a RuntimeException naming the
     * chest's ID, instead of returning null to the caller.
     */
    public ShopChestProbabilitiesModel getShopChestProbabilityById(ComponentID chestComponentID) throws RuntimeException {
        if (!shopChestProbabilityConfigMap.containsKey(chestComponentID)) {
            throw new RuntimeException(String.format("There is no shop chest probabilities model for chest = %s", chestComponentID.getIdName()));
        }

        return shopChestProbabilityConfigMap.get(chestComponentID);
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);

        compatibleModelCheck(component, this);

        ShopChestProbabilityConfig that = (ShopChestProbabilityConfig) component;

        // The model objects are put in as they are, not copied. This config and the source
        // therefore share them, and an edit to one chest's model shows in both.
        this.shopChestProbabilityConfigMap.clear();
        this.shopChestProbabilityConfigMap.putAll(that.shopChestProbabilityConfigMap);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
