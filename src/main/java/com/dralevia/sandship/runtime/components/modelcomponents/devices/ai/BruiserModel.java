/*
 * Device model extending the resonator model with a runtime attack orientation that toggles
 * between east and south. The toggle happens whenever the AI device's movement timer is due.
 * Before delegating to the parent's move decision, shouldMove checks that timer, resets its
 * progress and flips the orientation. reset restores EAST.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;

public class BruiserModel extends ResonatorModel {

	private transient Orientation attackOrientation = Orientation.EAST;

	public Orientation getAttackOrientation () {
		return attackOrientation;
	}

	public void setAttackOrientation (Orientation attackOrientation) {
		this.attackOrientation = attackOrientation;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		return (T)this;
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new BruiserModel());
	}

	@Override
	public boolean shouldMove () {
		// The movement progress is reset here, so each elapsed movement interval flips the
		// orientation once. The parent's shouldMove then runs on the reset progress.
		if (getAiDeviceModel().getMovementConfig().timeToMove()) {
			getAiDeviceModel().resetMovementProgress();
			changeOrientation();
		}

		return super.shouldMove();
	}

	@Override
	public void reset () {
		super.reset();
		attackOrientation = Orientation.EAST;
	}

	/**
	 * Only EAST and SOUTH are toggled. Any other value assigned through setAttackOrientation is
	 * left unchanged.
	 */
	private void changeOrientation () {
		if (attackOrientation == Orientation.EAST) {
			attackOrientation = Orientation.SOUTH;
		} else if (attackOrientation == Orientation.SOUTH) {
			attackOrientation = Orientation.EAST;
		}
	}
}
