/*
 * Orders components by Rarity in declaration order through EnumSorter, taking the rarity from the
 * model of the lazily looked-up component. An engine component gives the rarity of its material or
 * network item model. A plain model component gives one only if it is a consumable. Every other
 * lookup result yields null, which EnumSorter sorts after every component that has a rarity.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;

public class RaritySorter extends EnumSorter<Rarity> {

    @Override
    public Rarity getEnumValue(ComponentID componentID) {
        Component entry = Sandship.API().Components().getReferenceLazy(componentID);
        if (entry instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent<?, ?>) entry).getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                return ((MaterialModel) modelComponent).getRarity();
            } else if (modelComponent instanceof NetworkItemModel) {
                return ((NetworkItemModel) modelComponent).getRarity();
            }
        } else if (entry instanceof ModelComponent) {
            ModelComponent modelComponent = (ModelComponent) entry;
            if (modelComponent instanceof ConsumableModel) {
                return ((ConsumableModel) modelComponent).getRarity();
            }
        }
        return null;
    }
}
