/*
 * Accepts an ID when its component is an EngineComponent whose model is a NetworkItemModel or a
 * subclass of it. Unlike the material filters, it checks no disabled flag or category.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;

public class DevicesFilter extends ComponentFilter {

    private static DevicesFilter filter = new DevicesFilter();

    private DevicesFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {

        // Resolving first and then checking the type means that IDs for model-only components, and
        // lookups that yield null, fall through to false.
        Component component = Sandship.API().Components().getReferenceLazy(componentID);
        if(component instanceof EngineComponent) {
            ModelComponent modelComponent = ((EngineComponent) component).modelComponent;

            if(modelComponent instanceof NetworkItemModel) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void clear() {
        // empty
    }

    public static DevicesFilter Filter() {
        return filter;
    }
}
