/*
 * Decoration variant of the building model that adds no state of its own: it copies and
 * initialises exactly as the building model does, and copies are fresh, unconfigured instances.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.decorations;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

public class DecorationModel extends BuildingModel {

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // Runs after the superclass copy, so a wrong source type is caught only once the inherited
        // fields have already been copied.
        Component.compatibleModelCheck(component, this);
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new DecorationModel();
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        return (T)this;
    }
}
