/*
 * Paces a device's movement by counting steps. stepMovement increments workingSteps, and
 * timeToMove compares that count with stepsRequiredToMove divided by speedMultiplier. shouldMove
 * also requires movementEnabled. resetMovementProgress and reset zero the counter. set copies only
 * the two editor fields, never the counter or the speed multiplier.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class MovementConfig extends ModelComponent {

	// stepsRequiredToMove is the opposite of speed, more steps == less movement speed.
	@EditorProperty(description = "Steps required between each movement", name = "Steps for move")
	private int stepsRequiredToMove = 40;

	@EditorProperty(description = "Can this device move", name = "Movement enabled")
	private boolean movementEnabled = false;

	/**
	 * Grows without limit on each stepMovement until something resets it.
	 */
	private transient int workingSteps = 0;
	private transient float speedMultiplier = 1f;

	public void setStepsRequiredToMove (int stepsRequiredToMove) {
		this.stepsRequiredToMove = stepsRequiredToMove;
	}

	public boolean isMovementEnabled () {
		return movementEnabled;
	}

	public void setMovementEnabled (boolean movementEnabled) {
		this.movementEnabled = movementEnabled;
	}

	public float getSpeedMultiplier () {
		return speedMultiplier;
	}

	public void setSpeedMultiplier (float speedMultiplier) {
		this.speedMultiplier = speedMultiplier;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		MovementConfig otherConfig = (MovementConfig)other;

		stepsRequiredToMove = otherConfig.stepsRequiredToMove;
		movementEnabled = otherConfig.movementEnabled;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new MovementConfig());
	}

	@Override
	public <T extends Component> T init () {
		return (T)this;
	}

	public void stepMovement () {
		workingSteps++;
	}

	/**
	 * Gated on movementEnabled. timeToMove alone ignores the flag.
	 */
	public boolean shouldMove () {
		if (movementEnabled == false) {
			return false;
		}
		return timeToMove();
	}

	public boolean timeToMove () {
		// The int is divided by a float and not rounded. For example, 40 / 3 = 13.33 requires 14
		// steps, and 40 / 0.5 requires 80. A multiplier of 0 gives infinity in Java float
		// division, so the check never passes.
		return workingSteps >= (stepsRequiredToMove / speedMultiplier);
	}

	public void resetMovementProgress () {
		workingSteps = 0;
	}

	/**
	 * Only the step counter is cleared; speedMultiplier keeps its current value.
	 */
	@Override
	public void reset () {
		super.reset();
		resetMovementProgress();
	}
}
