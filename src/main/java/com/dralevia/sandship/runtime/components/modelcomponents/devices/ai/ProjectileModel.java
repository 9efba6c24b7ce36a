/*
 * Runtime state of one projectile in flight. This includes its owner device, velocity, start,
 * current and target positions, a view start position, an angle, an attacking-unit index and a
 * view-initialized flag. Every field is transient, and set copies none of them, so projectile data
 * is supplied through the setters. reset zeroes all of it and clears the owner.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

public class ProjectileModel extends BasicModel {

	private transient NetworkItemModel ownerDevice;
	private transient float velocity;
	/**
	 * Final and mutated in place. The getters hand out the live Position, so callers write
	 * coordinates into it directly.
	 */
	private final transient Position targetPosition = new Position();
	private final transient Position currentPosition = new Position();
	private final transient Position startPosition = new Position();
	private final transient Position viewStartPosition = new Position();
	private transient int angle;
	private transient int attackingUnit = 0;
	private transient boolean viewInitialized = false;

	public float getVelocity () {
		return velocity;
	}

	public void setVelocity (float velocity) {
		this.velocity = velocity;
	}

	public NetworkItemModel getOwnerDevice () {
		return ownerDevice;
	}

	public void setOwnerDevice (NetworkItemModel ownerDevice) {
		this.ownerDevice = ownerDevice;
	}

	public Position getTargetPosition () {
		return targetPosition;
	}

	public Position getCurrentPosition () {
		return currentPosition;
	}

	public Position getStartPosition () {
		return startPosition;
	}

	public Position getViewStartPosition () {
		return viewStartPosition;
	}

	public int getAttackingUnit () {
		return attackingUnit;
	}

	public void setAttackingUnit (int attackingUnit) {
		this.attackingUnit = attackingUnit;
	}

	public int getAngle () {
		return angle;
	}

	public void setAngle (int angle) {
		this.angle = angle;
	}

	public boolean isViewInitialized () {
		return viewInitialized;
	}

	public void setViewInitialized (boolean viewInitialized) {
		this.viewInitialized = viewInitialized;
	}

	/**
	 * Only parent-class state is copied. Every field declared here keeps its current value.
	 */
	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new ProjectileModel());
	}

	@Override
	public void reset () {
		super.reset();
		velocity = 0f;
		ownerDevice = null;
		// Positions are zeroed in place because the fields are final. Anyone still holding one of
		// these objects sees the change.
		currentPosition.set(0f, 0f);
		targetPosition.set(0f, 0f);
		startPosition.set(0f, 0f);
		viewStartPosition.set(0f, 0f);
		angle = 0;
		attackingUnit = 0;
		viewInitialized = false;
	}

	@Override
	public <T extends Component> T init () {
		return (T)this;
	}
}
