package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

/**
 * Ranged attack fired as a burst of numberOfAttackUnits units, each shifted by unitOffset.
 */
public class MultiRangedAttackConfig extends RangedAttackConfig {

	@EditorProperty(description = "Number of attack units", name = "numberOfAttackUnits")
	private int numberOfAttackUnits = 1;

	@EditorProperty(description = "Steps between attack units", name = "stepsBetweenAttackUnits")
	private int stepsBetweenAttackUnits = 1;

	@EditorProperty(description = "Each unit offset", name = "unitOffset")
	private Position unitOffset = new Position(0.2f, 0.2f);

	/**
	 * Index of the next unit in the burst, from 0 to numberOfAttackUnits - 1.
	 */
	private transient int unitToAttack = 0;

	public int getNumberOfAttackUnits () {
		return numberOfAttackUnits;
	}

	public Position getUnitOffset () {
		return unitOffset;
	}

	public int getUnitToAttack () {
		return unitToAttack;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		MultiRangedAttackConfig otherConfig = (MultiRangedAttackConfig)other;

		this.numberOfAttackUnits = otherConfig.numberOfAttackUnits;
		this.stepsBetweenAttackUnits = otherConfig.stepsBetweenAttackUnits;
		// Assigned by reference, so unitOffset is the same Position object as the source's.
		this.unitOffset = otherConfig.unitOffset;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new MultiRangedAttackConfig());
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	/**
	 * Between units, workingSteps is rewound so the next unit fires stepsBetweenAttackUnits later.
	 * For example, with an interval of 20, 3 units and a gap of 5, units fire at steps 20, 25 and
	 * 30, and then the count restarts from 0. Unlike the base method, attackingSteps is only reset
	 * once the whole burst has fired.
	 */
	@Override
	public void resetAttackProgress () {
		unitToAttack++;
		if (unitToAttack >= numberOfAttackUnits) {
			super.resetAttackProgress();
			workingSteps = 0;
			unitToAttack = 0;
		} else {
			workingSteps -= stepsBetweenAttackUnits;
		}
	}

	@Override
	public void resetProgress () {
		// The burst index is cleared along with the base runtime state.
		super.resetProgress();
		unitToAttack = 0;
	}

	@Override
	public AttackType getType () {
		return AttackType.MULTI_RANGED;
	}
}
