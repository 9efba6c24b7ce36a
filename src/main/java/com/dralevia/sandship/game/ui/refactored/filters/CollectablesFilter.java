/*
 * Accepts an ID whose component is an EngineComponent wrapping a MaterialModel that is in the
 * COLLECTIBLE category and not disabled. The class keeps no per-query state, so the shared
 * instance from Filter() serves every caller and clear() has nothing to reset.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;

public class CollectablesFilter extends ComponentFilter {

    private static CollectablesFilter filter = new CollectablesFilter();

    private CollectablesFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {

        Component component = Sandship.API().Components().getReferenceLazy(componentID);
        if(component instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent) component).modelComponent;

            if(modelComponent instanceof MaterialModel) {
                MaterialModel materialModel = (MaterialModel) modelComponent;
                MaterialCategory materialCategory = materialModel.getMaterialCategory();
                // Both conditions must hold, so a disabled collectible is rejected, and so is an
                // enabled material of any other category.
                return materialCategory.equals(MaterialCategory.COLLECTIBLE) && !materialModel.isDisabled();
            }
        }
        // Reached for non-engine components and for engine components whose model is not a
        // MaterialModel.
        return false;
    }

    public static CollectablesFilter Filter() {
        return filter;
    }

    @Override
    public void clear() {

    }
}
