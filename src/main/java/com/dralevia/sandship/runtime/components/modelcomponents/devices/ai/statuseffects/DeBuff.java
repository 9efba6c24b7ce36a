/*
 * Grouping class under StatusEffect, flagged abstract through the component annotation, with no
 * fields of its own. set runs only the parent copy and a compatibility check, and copy returns a
 * new default instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;

@ComponentProperty(isAbstract = true)
public class DeBuff extends StatusEffect {
    @Override
    public <T extends Component> T copy() {
        // Inherits getEffectType, which returns null for this class.
        return (T)new DeBuff();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        return (T)this;
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
