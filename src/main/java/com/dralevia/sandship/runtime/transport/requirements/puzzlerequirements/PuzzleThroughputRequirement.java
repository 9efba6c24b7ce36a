/*
 * Checks whether a transport network's combined resource velocity for one component ID, rounded to
 * two decimal places, falls within an inclusive minimum and maximum. A network with no velocity
 * for that ID fails the check.
 */
package com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

public class PuzzleThroughputRequirement extends PuzzleBuildingRequirement {

	/**
	 * Float.MIN_VALUE is the smallest positive float, so with this default a rounded velocity of 0
	 * or below fails.
	 */
	private float minThroughput = Float.MIN_VALUE;
	private float maxThroughput = Float.MAX_VALUE;

	private ComponentID componentID = new ComponentID();

	public float getMinThroughput() {
		return minThroughput;
	}

	public void setMinThroughput(float minThroughput) {
		this.minThroughput = minThroughput;
	}

	public float getMaxThroughput() {
		return maxThroughput;
	}

	public void setMaxThroughput(float maxThroughput) {
		this.maxThroughput = maxThroughput;
	}

	public ComponentID getComponentID() {
		return componentID;
	}

	public void setComponentID(ComponentID componentID) {
		this.componentID = componentID;
	}

	@Override
	public boolean meetsRequirement(TransportNetworkThroughput throughput) {
		ResourceVelocityProvider resourceVelocityProvider = throughput.getCombinedResourceVelocity(componentID);
		if (resourceVelocityProvider != null) {

			float velocity = resourceVelocityProvider.getVelocity();
			float velocityRounded = NumberUtils.roundToDecimalPlaces(velocity, 2);

			// Both bounds are inclusive, and both are compared against the rounded value rather
			// than the raw velocity.
			return velocityRounded >= minThroughput && velocityRounded <= maxThroughput;
		} else {
			return false;
		}
	}
}
