/*
 * Accepts an ID unless it is COINS, SUBSTANCE or ELECTRICITYMATERIALEC, or unless
 * CollectablesFilter or LoreItemsFilter accepts it.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

public class PermanentMaterialFilter extends ComponentFilter {

    private static PermanentMaterialFilter filter = new PermanentMaterialFilter();

    private PermanentMaterialFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {
        // The && chain stops at the first exclusion, so the two component lookups run only for IDs
        // that pass the three constant checks.
        return !componentID.equals(ComponentIDLibrary.EngineComponents.COINS) &&
                !componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE) &&
                !componentID.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC) &&
                !CollectablesFilter.Filter().accept(componentID) &&
                !LoreItemsFilter.Filter().accept(componentID);
    }

    public static PermanentMaterialFilter Filter() {
        return filter;
    }

    @Override
    public void clear() {

    }
}
