/*
 * Accepts an ID whose engine component wraps an enabled MaterialModel in the LORE_ITEM category.
 * PermanentMaterialFilter calls it to exclude lore items, and NameComponentFilter applies the same
 * category and disabled checks inline.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;

public class LoreItemsFilter extends ComponentFilter {

    private static LoreItemsFilter filter = new LoreItemsFilter();

    private LoreItemsFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {

        // Unlike the sibling filters, this resolves through engineReference and reads
        // modelComponent with no instanceof check, so the ID is expected to name an engine
        // component.
        EngineComponent component = Sandship.API().Components().engineReference(componentID);
        ModelComponent modelComponent = component.modelComponent;

        if(modelComponent instanceof MaterialModel) {
            MaterialModel materialModel = (MaterialModel) modelComponent;
            MaterialCategory materialCategory = materialModel.getMaterialCategory();
            return materialCategory.equals(MaterialCategory.LORE_ITEM) && !materialModel.isDisabled();
        }

        return false;
    }

    @Override
    public void clear() {

    }

    public static LoreItemsFilter Filter() {
        return filter;
    }
}
