/*
 * Holds the editor-set parameters of one device attack, plus runtime counters that pace it step by
 * step. stepAttack advances workingSteps up to the interval scaled by attackRateMultiplier.
 * canStartAttack turns true once that interval is reached and, for ammo-using attacks, ammo
 * remains. stepAttackOffset and canDoDamage separately count attackingSteps up to
 * attackOffsetSteps. The damage and rate multipliers, ammo and multi-target flag are runtime state
 * set from outside. set does not copy them, and resetProgress or reset returns them to defaults.
 * Subclasses must supply getType.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ComponentProperty(isAbstract = true)
public class AttackTypeConfig extends ModelComponent {

	@EditorProperty(description = "Projectile View", name = "Projectile view")
	private ComponentID projectileView;

	/**
	 * Base attack interval in steps. The effective interval is this divided by
	 * attackRateMultiplier and rounded.
	 */
	@EditorProperty(description = "Steps per attack", name = "Steps between attack")
	private int stepsBetweenAttacks = 20;

	@EditorProperty(description = "Damage per attack", name = "Damage per attack")
	private int damagePerAttack = 1;

	@EditorProperty(description = "If the device uses ammo", name = "Uses ammo")
	private boolean usesAmmo = false;

	@EditorProperty(description = "If the device shoot projectiles", name = "IsProjectile")
	private boolean isProjectile = false;

	@EditorProperty(description = "Velocity of projectile if it exists", name = "Projectile velocity")
	private float projectileVelocity = 0.2f;

	@EditorProperty(description = "Ammo material", name = "Ammo material")
	private CompositeMaterialRequirement materialRequirementsPerAttack = new CompositeMaterialRequirement();

	@EditorProperty(description = "Ammo per material", name = "Ammo per material")
	private int ammoPerMaterial = 1;

	@EditorProperty(description = "Status Effects", name = "Status Effects")
	private Array<StatusEffect> statusEffects = new Array<>();

	@EditorProperty(description = "Targets that are valid to attack", name = "Device Target")
	private AttackTarget attackTarget = new AttackTarget();

	@EditorProperty(description = "Priority target range for look up", name = "Priority target range")
	private int priorityTargetRange = 4;

	/**
	 * Steps attackingSteps must reach before canDoDamage reports true. With the default 0,
	 * canDoDamage is true from the start.
	 */
	@EditorProperty(description = "attack offset", name = "attack offset")
	private int attackOffsetSteps = 0;

	@EditorProperty(description = "Show in UI", name = "Show in UI")
	private boolean showInUI = true;

	/**
	 * Protected so a subclass can rewind it between burst units instead of zeroing it.
	 */
	protected transient int workingSteps = 0;
	private transient int workingAmmo = 0;
	private transient float dpsMultiplier = 1f;
	private transient float ammoMultiplier = 1f;
	private transient boolean multiTarget = false;
	private transient float attackRateMultiplier = 1.0f;
	/**
	 * No initializer, so it starts at 0 like the other counters.
	 */
	private transient int attackingSteps;

	public void setStepsBetweenAttacks (int stepsBetweenAttacks) {
		this.stepsBetweenAttacks = stepsBetweenAttacks;
	}

	public int getStepsBetweenAttacks () {
		return stepsBetweenAttacks;
	}

	public void setDamagePerAttack (int damagePerAttack) {
		this.damagePerAttack = damagePerAttack;
	}

	public boolean isUsesAmmo () {
		return usesAmmo;
	}

	public void setUsesAmmo (boolean usesAmmo) {
		this.usesAmmo = usesAmmo;
	}

	public boolean isProjectile () {
		return isProjectile;
	}

	public ComponentID getProjectileView () {
		return projectileView;
	}

	public float getProjectileVelocity () {
		return projectileVelocity;
	}

	public CompositeMaterialRequirement getMaterialRequirementsPerAttack () {
		return materialRequirementsPerAttack;
	}

	public void setMaterialRequirementsPerAttack (CompositeMaterialRequirement materialRequirementsPerAttack) {
		this.materialRequirementsPerAttack = materialRequirementsPerAttack;
	}

	public int getAmmoPerMaterial () {
		return ammoPerMaterial;
	}

	public void setAmmoPerMaterial (int ammoPerMaterial) {
		this.ammoPerMaterial = ammoPerMaterial;
	}

	public Array<StatusEffect> getStatusEffects () {
		return statusEffects;
	}

	public void setStatusEffects (Array<StatusEffect> statusEffects) {
		this.statusEffects = statusEffects;
	}

	public AttackTarget getAttackTarget () {
		return attackTarget;
	}

	public void setAttackTarget (AttackTarget attackTarget) {
		this.attackTarget = attackTarget;
	}

	public int getPriorityTargetRange () {
		return priorityTargetRange;
	}

	public void setPriorityTargetRange (int priorityTargetRange) {
		this.priorityTargetRange = priorityTargetRange;
	}

	public boolean isShowInUI () {
		return showInUI;
	}

	public int getWorkingAmmo () {
		return workingAmmo;
	}

	public void setDpsMultiplier (float dpsMultiplier) {
		this.dpsMultiplier = dpsMultiplier;
	}

	public void setAmmoMultiplier (float multiplier) {
		ammoMultiplier = multiplier;
	}

	public boolean isMultiTarget () {
		return multiTarget;
	}

	public void setMultiTarget (boolean multiTarget) {
		this.multiTarget = multiTarget;
	}

	public void setAttackRateMultiplier (float multiplier) {
		this.attackRateMultiplier = multiplier;
	}

	@Override
	public <T extends Component> T init () {
		return (T)this;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		// The other config is cast to this class, so it must be an AttackTypeConfig or a subclass
		// of it.
		AttackTypeConfig otherConfig = (AttackTypeConfig)other;

		stepsBetweenAttacks = otherConfig.stepsBetweenAttacks;
		damagePerAttack = otherConfig.damagePerAttack;
		ammoPerMaterial = otherConfig.ammoPerMaterial;
		usesAmmo = otherConfig.usesAmmo;
		isProjectile = otherConfig.isProjectile;
		projectileView = otherConfig.projectileView;
		projectileVelocity = otherConfig.projectileVelocity;
		showInUI = otherConfig.showInUI;

		// Entries are copied one by one into this config's own list. The StatusEffect objects
		// themselves are shared with the source.
		statusEffects.clear();
		for (int i = 0, n = otherConfig.statusEffects.size; i < n; i++) {
			statusEffects.add(otherConfig.statusEffects.get(i));
		}

		// Written into the existing requirement object. setMaterialRequirementsPerAttack, by
		// contrast, swaps the object itself.
		materialRequirementsPerAttack.set(otherConfig.materialRequirementsPerAttack);

		attackTarget.set(otherConfig.attackTarget);
		attackOffsetSteps = otherConfig.attackOffsetSteps;
		priorityTargetRange = otherConfig.priorityTargetRange;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new AttackTypeConfig());
	}

	public AttackType getType () {
		throw new GdxRuntimeException("Must be overridden in subclasses");
	}

	/**
	 * Adds ammo whether or not usesAmmo is set. takeAmmo and canStartAttack, however, only consult
	 * ammo when it is.
	 */
	public void addAmmo (int number) {
		workingAmmo += number;
	}

	/**
	 * Consumes one unit per call only for ammo-using attacks. Nothing here stops workingAmmo going
	 * below zero if it is called while empty.
	 */
	public void takeAmmo () {
		if (usesAmmo) {
			workingAmmo--;
		}
	}

	/**
	 * Both multipliers scale the base damage, and the cast truncates toward zero. For example, 3 *
	 * 1.5 * 1.0 = 4.5 yields 4.
	 */
	public int getDamagePerAttack () {
		float modifiedDamage = damagePerAttack * dpsMultiplier * ammoMultiplier;
		return (int)modifiedDamage;
	}

	/**
	 * The clamp stops workingSteps at the effective interval. Extra steps while waiting therefore
	 * do not bank progress toward the next attack.
	 */
	public void stepAttack () {
		workingSteps++;
		workingSteps = MathUtils.clamp(workingSteps, 0, getModifiedStepsBetweenAttacks());
	}

	/**
	 * Capped at attackOffsetSteps, the value canDoDamage compares against.
	 */
	public void stepAttackOffset () {
		attackingSteps++;
		attackingSteps = MathUtils.clamp(attackingSteps, 0, attackOffsetSteps);
	}

	/**
	 * For ammo-using attacks, zero or negative ammo blocks the start regardless of step progress.
	 */
	public boolean canStartAttack () {
		if (usesAmmo) {
			if (workingAmmo <= 0) {
				return false;
			}
		}

		// Example: with 20 base steps and a rate multiplier of 1.5, the threshold is round(13.33)
		// = 13 steps.
		if (workingSteps >= getModifiedStepsBetweenAttacks()) {
			return true;
		}
		return false;
	}

	public boolean canDoDamage () {
		if (attackingSteps >= attackOffsetSteps) {
			return true;
		}
		return false;
	}

	/**
	 * Clears only the two pacing counters and keeps ammo and multipliers for the next cycle.
	 */
	public void resetAttackProgress () {
		workingSteps = 0;
		attackingSteps = 0;
	}

	/**
	 * Full runtime reset. Ammo drops to 0, and every multiplier and the multi-target flag return
	 * to their defaults.
	 */
	public void resetProgress () {
		workingSteps = 0;
		attackingSteps = 0;
		workingAmmo = 0;
		dpsMultiplier = 1f;
		multiTarget = false;
		ammoMultiplier = 1f;
		attackRateMultiplier = 1f;
	}

	@Override
	public void reset () {
		super.reset();
		resetProgress();
	}

	/**
	 * Float division then rounding. For example, 20 / 2.0 gives 10 and 20 / 0.8 gives 25.
	 */
	private int getModifiedStepsBetweenAttacks () {
		return MathUtils.round(((float)stepsBetweenAttacks) / attackRateMultiplier);
	}
}
