/*
 * Orders components by the Industry of their model, in Industry declaration order through
 * EnumSorter. Each component is looked up lazily from the game's component registry. Only engine
 * components whose model is a material or a network item give an industry; every other case
 * returns null, which EnumSorter places last.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;

public class IndustrySorter extends EnumSorter<Industry> {

    @Override
    public Industry getEnumValue(ComponentID componentID) {
        Component entry = Sandship.API().Components().getReferenceLazy(componentID);
        if (entry instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent<?, ?>) entry).getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                return ((MaterialModel) modelComponent).getIndustry();
            } else if (modelComponent instanceof NetworkItemModel) {
                return ((NetworkItemModel) modelComponent).getIndustry();
            }
        }
        // Also reached when the lookup yields something other than an engine component.
        return null;
    }
}
