/*
 * Debuff that reports itself as freeze and carries an editable speed divider, which defaults to 2.
 * set copies the divider along with the parent's duration and device-only flag, after the
 * compatibility check.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class FreezeEffect extends DeBuff {

    @EditorProperty(description = "Speed divider factor", name = "SpeedDivider")
    private float speedDivider = 2f;


    public float getSpeedDivider() {
        return speedDivider;
    }

    @Override
    public <T extends Component> T copy() {
        FreezeEffect newModel = new FreezeEffect();
        return (T)newModel;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // The cast relies on the compatibility check above having accepted the source.
        speedDivider = ((FreezeEffect) other).speedDivider;

        return (T)this;
    }

    @Override
    public StatusEffectType getEffectType() {
        return StatusEffectType.FREEZE;
    }


    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}
