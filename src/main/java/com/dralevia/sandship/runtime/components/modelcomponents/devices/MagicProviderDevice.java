/*
 * Crafting device subclass that adds no state: init defers to the parent, copy returns a fresh
 * instance, and set copies parent state before the compatibility check.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;

public class MagicProviderDevice extends SubstanceCraftingDevice {


    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new MagicProviderDevice();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        MagicProviderDevice other = (MagicProviderDevice) component;
        return (T) this;
    }
}
