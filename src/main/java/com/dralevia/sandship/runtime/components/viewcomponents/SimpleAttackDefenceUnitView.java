/*
 * View for SimpleAttackDefenceUnit roots that declares no fields of its own. copy builds a default
 * instance, and set copies DeviceViewComponent state, runs the compatible-model check and casts
 * other, which throws ClassCastException for a different class. init only calls the superclass.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;

@ViewCompatibility(compatibleRootModelClass = SimpleAttackDefenceUnit.class)
public class SimpleAttackDefenceUnitView extends DeviceViewComponent<SimpleAttackDefenceUnit> {


    @Override
    public <T extends Component> T copy() {
        return (T) new SimpleAttackDefenceUnitView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        SimpleAttackDefenceUnitView customOther = (SimpleAttackDefenceUnitView) other;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        return (T) this;
    }

}
