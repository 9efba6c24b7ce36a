/*
 * Ranged variant of the attack config. It adds an attack range in tiles and splash-damage
 * settings: a flag, a coefficient and a range. It also holds a runtime target device that set does
 * not copy. It reports RANGED, and AreaAttackConfig and MultiRangedAttackConfig build on it by
 * overriding getType and calling this set first.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public class RangedAttackConfig extends AttackTypeConfig {

	@Deprecated
	private int attackRange = 20;

	/**
	 * A float, so the range can be a fractional number of tiles.
	 */
	@EditorProperty(description = "Attack range in tile units", name = "Attack range")
	private float attackRangeInTiles = 20;

	@EditorProperty(description = "Has splash damage", name = "Has splash damage")
	private boolean splashDamage = false;

	@EditorProperty(description = "Splash damage coefficient", name = "Splash damage coefficient")
	private float splashDamageCoefficient = 0.8f;

	@EditorProperty(description = "Splash damage range", name = "Splash damage range")
	private int splashDamageRange = 1;

	/**
	 * Assigned through setTarget. set does not copy it, and no reset method in this class clears
	 * it.
	 */
	private transient NetworkItemModel target;

	public float getAttackRangeInTiles () {
		return attackRangeInTiles;
	}

	public void setAttackRangeInTiles (float attackRangeInTiles) {
		this.attackRangeInTiles = attackRangeInTiles;
	}

	public NetworkItemModel getTarget () {
		return target;
	}

	public void setTarget (NetworkItemModel target) {
		this.target = target;
	}

	public boolean isSplashDamage () {
		return splashDamage;
	}

	public void setSplashDamage (boolean splashDamage) {
		this.splashDamage = splashDamage;
	}

	public float getSplashDamageCoefficient () {
		return splashDamageCoefficient;
	}

	public void setSplashDamageCoefficient (float splashDamageCoefficient) {
		this.splashDamageCoefficient = splashDamageCoefficient;
	}

	public int getSplashDamageRange () {
		return splashDamageRange;
	}

	public void setSplashDamageRange (int splashDamageRange) {
		this.splashDamageRange = splashDamageRange;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		RangedAttackConfig otherConfig = (RangedAttackConfig)other;

		// Runs after the base fields were copied by super.set. Only the tile range and the three
		// splash settings are taken from the source.
		this.attackRangeInTiles = otherConfig.attackRangeInTiles;
		this.splashDamage = otherConfig.splashDamage;
		this.splashDamageCoefficient = otherConfig.splashDamageCoefficient;
		this.splashDamageRange = otherConfig.splashDamageRange;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new RangedAttackConfig());
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	@Override
	public AttackType getType () {
		return AttackType.RANGED;
	}
}
