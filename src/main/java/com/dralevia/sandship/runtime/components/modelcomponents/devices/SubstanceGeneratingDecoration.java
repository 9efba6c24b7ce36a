/*
 * A container device with one extra editor setting, a substance speed per second that defaults to
 * 1. set copies the speed from another instance, copy returns a fresh default instance, and init
 * adds nothing to the base.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class SubstanceGeneratingDecoration extends ContainerModel {

    @EditorProperty(description = "substance speed per second", name = "substance speed")
    public float substanceSpeed = 1f;

    public float getSubstanceSpeed() {
        return substanceSpeed;
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        // The type is checked with compatibleModelCheck before the cast. Only substanceSpeed is
        // copied here; everything else is left to the base set.
        substanceSpeed = ((SubstanceGeneratingDecoration) component).substanceSpeed;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SubstanceGeneratingDecoration();
    }
}
