/*
 * Attack configuration whose type is always reported as self-destruct. It adds no fields of its
 * own. After the compatibility check, set copies only what the parent config copies, and copy
 * yields a fresh default instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public class SelfDestructAttackConfig extends AttackTypeConfig {

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        SelfDestructAttackConfig otherModel = (SelfDestructAttackConfig)other;

        return (T)this;
    }

    @Override
    public <T extends Component> T copy() {
        SelfDestructAttackConfig newModel = new SelfDestructAttackConfig();
        return (T)newModel;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public AttackType getType() {
        // Fixed tag, so every instance reports the same attack type whatever the parent config
        // holds.
        return AttackType.SELF_DESTRUCT;
    }
}
