/*
 * Accepts an ID only when the component it resolves to is itself a ConsumableModel, and one shared
 * instance is reached through Filter().
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;

public class BoostersFilter extends ComponentFilter {

    private static BoostersFilter filter = new BoostersFilter();

    private BoostersFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {

        // The resolved component is tested directly, not a wrapped model. An ID whose lookup
        // yields null fails instanceof and is rejected.
        Component component = Sandship.API().Components().getReferenceLazy(componentID);
        return component instanceof ConsumableModel;

    }

    @Override
    public void clear() {

    }

    public static BoostersFilter Filter() {
        return filter;
    }
}
