/*
 * Melee variant of the attack config. It adds no fields, so set copies only base-class state, and
 * getType reports MELEE.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public class MeleeAttackConfig extends AttackTypeConfig {

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		MeleeAttackConfig otherConfig = (MeleeAttackConfig)other;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new MeleeAttackConfig());
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	@Override
	public AttackType getType () {
		return AttackType.MELEE;
	}

}
