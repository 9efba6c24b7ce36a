/*
 * Reuses BuildingView for DecorationModel decorations. It adds no fields, and set only runs the
 * inherited copy plus the compatibility check.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.decorations;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.decorations.DecorationModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

@ViewCompatibility(compatibleRootModelClass = DecorationModel.class)
public class DecorationView extends BuildingView {

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new DecorationView();
    }

    @Override
    public <T extends Component> T init() {
        // Returns itself without calling super.init, so the inherited BuildingView initialisation
        // never runs for decorations.
        return (T) this;
    }
}
