/*
 * Debuff that reports itself as distraction and carries no settings of its own. Duration and the
 * device-only flag come from StatusEffect, and set adds only a compatibility check to the parent
 * copy.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;

public class DistractionEffect extends DeBuff {
    @Override
    public <T extends Component> T copy() {
        DistractionEffect newModel = new DistractionEffect();
        return (T)newModel;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        return (T)this;
    }


    @Override
    public StatusEffectType getEffectType() {
        // This tag is the only behaviour the class adds over DeBuff.
        return StatusEffectType.DISTRACTION;
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
