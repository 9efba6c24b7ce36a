/*
 * Material model with one editor-tunable float, a damage multiplier that starts at 1. set first
 * applies the base material state, then checks compatibility, then copies the multiplier from the
 * other instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class AmmunitionMaterialModel extends MaterialModel {

    @EditorProperty(name="Damage multiplier", description="damage multiplier")
    public float damageMultiplier = 1f;

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        AmmunitionMaterialModel ammunitionMaterialModel = (AmmunitionMaterialModel) other;
        damageMultiplier = ammunitionMaterialModel.damageMultiplier;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new instance with default values (multiplier 1), not this one's values.
        return (T) new AmmunitionMaterialModel();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
