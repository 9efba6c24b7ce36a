/*
 * Accepts an ID when its engine component wraps a MaterialModel in the MATERIAL category. Unlike
 * CollectablesFilter and LoreItemsFilter, it never calls isDisabled, so disabled materials of that
 * category pass.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;

public class MaterialsFilter extends ComponentFilter {

    private static MaterialsFilter filter = new MaterialsFilter();

    private MaterialsFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {
        Component component = Sandship.API().Components().getReferenceLazy(componentID);
        if(component instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent) component).modelComponent;

            if(modelComponent instanceof MaterialModel) {
                // Returns as soon as the model is a material, so a COLLECTIBLE or LORE_ITEM
                // material yields false here. Only non-engine components and non-material models
                // reach the final false.
                return ((MaterialModel) modelComponent).getMaterialCategory().equals(MaterialCategory.MATERIAL);
            }
        }

        return false;
    }

    public static MaterialsFilter Filter() {
        return filter;
    }

    @Override
    public void clear() {

    }
}
