/*
 * Damage-over-time status effect that reports itself as acid. Damage, interval and duration all
 * come from DOTEffect, and set adds nothing beyond the parent copy and a compatibility check.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;

public class AcidEffect extends DOTEffect {
    @Override
    public <T extends Component> T copy() {
        AcidEffect newModel = new AcidEffect();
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
        // The fixed tag is the only thing that tells this effect apart from the other
        // damage-over-time subclass.
        return StatusEffectType.ACID_DOT;
    }


    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
