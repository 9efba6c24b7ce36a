/*
 * Records a transport network's per-resource input and output rates so the ship simulation can
 * read them as resource velocities. addInputRate and addOutputRate drop zero rates and put each
 * new entry both in its direction list and in combinedComponents. combinedComponents is what
 * getResourceVelocities, resetBeforeStep, the combined lookup and toString work on.
 * updateFromRemote rebuilds all lists and the underwell session data from another instance.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;
import com.dralevia.sandship.runtime.ship.ResourceVelocity;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.ship.ShipSimResourceVelocityProvider;

public class TransportNetworkThroughput extends KryoPersistable implements ShipSimResourceVelocityProvider {
	/**
	 * Package-private lists of incoming and outgoing rates; every entry also sits in
	 * combinedComponents as the same object.
	 */
	Array<ResourceVelocityProvider> componentsPerSecondIn = new Array<>();
	Array<ResourceVelocityProvider> componentsPerSecondOut = new Array<>();

	boolean doesContribute = true;

	/**
	 * Inputs and outputs together in insertion order; it must be cleared together with the two
	 * direction lists, as clear and updateFromRemote do.
	 */
	private Array<ResourceVelocityProvider> combinedComponents = new Array<>();

	float calculationTime;

	/** underwell session data */
	private UnderwellSessionData underwellSessionData;

	/**
	 * Starts true and is overwritten by the remote value in updateFromRemote.
	 */
	private boolean throughputRecalculated = true;

	public Array<ResourceVelocityProvider> getComponentsPerSecondIn() {
		return componentsPerSecondIn;
	}

	public Array<ResourceVelocityProvider> getComponentsPerSecondOut() {
		return componentsPerSecondOut;
	}

	public float getCalculationTime() {
		return calculationTime;
	}

	public void setCalculationTime(float calculationTime) {
		this.calculationTime = calculationTime;
	}

	public void setDoesContribute(boolean doesContribute) {
		this.doesContribute = doesContribute;
	}

	public UnderwellSessionData getUnderwellSessionData() {
		return underwellSessionData;
	}

	public void setUnderwellSessionData(UnderwellSessionData underwellSessionData) {
		this.underwellSessionData = underwellSessionData;
	}

	public boolean isThroughputRecalculated() {
		return throughputRecalculated;
	}

	public void setThroughputRecalculated(boolean throughputRecalculated) {
		this.throughputRecalculated = throughputRecalculated;
	}

	/**
	 * A material rate within MathUtils' float tolerance of zero is not recorded. A stored entry is
	 * one object shared by both lists, so a reset through combinedComponents also reaches it here.
	 */
	public void addInputRate(ComponentID componentID, float material, float base) {
		if (!MathUtils.isZero(material)) {
			ResourceVelocity e = new ResourceVelocity(componentID, material, base);
			componentsPerSecondIn.add(e);
			combinedComponents.add(e);
		}
	}

	public void addOutputRate(ComponentID componentID, float material, float base) {
		if (!MathUtils.isZero(material)) {
			ResourceVelocity e = new ResourceVelocity(componentID, material, base);
			componentsPerSecondOut.add(e);
			combinedComponents.add(e);
		}
	}

	public void clear() {
		combinedComponents.clear();
		componentsPerSecondIn.clear();
		componentsPerSecondOut.clear();
	}

	/**
	 * Replaces the rates and underwell session data with copies of those in fromThroughput.
	 */
	public void updateFromRemote(TransportNetworkThroughput fromThroughput) {

		combinedComponents.clear();
		// update input rate
		componentsPerSecondIn.clear();
		// Each source entry's getBaseVelocity goes in as the material rate and
		// getVelocityWithoutModifiers as the base, so entries whose base velocity is zero are
		// dropped.
		for (ResourceVelocityProvider rate : fromThroughput.componentsPerSecondIn) {
			addInputRate(rate.getResource(), rate.getBaseVelocity(), rate.getVelocityWithoutModifiers());
		}

		// update out rate
		componentsPerSecondOut.clear();
		for (ResourceVelocityProvider rate : fromThroughput.componentsPerSecondOut) {
			addOutputRate(rate.getResource(), rate.getBaseVelocity(), rate.getVelocityWithoutModifiers());
		}

		// An existing session object is reused and filled through setFrom; when the source has
		// none, the local data is dropped too.
		if (fromThroughput.getUnderwellSessionData() != null) {
			if (underwellSessionData == null) {
				underwellSessionData = new UnderwellSessionData();
			}
			underwellSessionData.setFrom(fromThroughput.getUnderwellSessionData());
		} else {
			underwellSessionData = null;
		}

		// update throughput full recalculation flag
		throughputRecalculated = fromThroughput.isThroughputRecalculated();
	}

	/**
	 * Returns the first entry in insertion order, so if a resource is both input and output,
	 * whichever was added first is returned; null when absent.
	 */
	public ResourceVelocityProvider getCombinedResourceVelocity(ComponentID id) {
		for (ResourceVelocityProvider rvp : combinedComponents) {
			if (rvp.getResource().equals(id)) {
				return rvp;
			}
		}
		return null;
	}

	/**
	 * Sums every matching input and negates it, for example inputs of 2 and 3 give -5; with no
	 * match the result is -0.0f, which compares equal to 0.
	 */
	public float getSumInputResourceVelocity(ComponentID id) {
		float sum = 0;
		for (ResourceVelocityProvider rvp : componentsPerSecondIn) {
			if (rvp.getResource().equals(id)) {
				sum += rvp.getVelocity();
			}
		}

		return sum * -1f;
	}

	/**
	 * Same sum over outputs but without the sign change.
	 */
	public float getSumIOutputResourceVelocity(ComponentID id) {
		float sum = 0;
		for (ResourceVelocityProvider rvp : componentsPerSecondOut) {
			if (rvp.getResource().equals(id)) {
				sum += rvp.getVelocity();
			}
		}

		return sum;
	}

	/**
	 * Checks only that an output entry exists for the id, whatever its velocity, unlike
	 * isProducingSmth.
	 */
	public boolean isProducingComponent(ComponentID id) {
		for (ResourceVelocityProvider it : componentsPerSecondOut) {
			if (id.equals(it.getResource())) return true;
		}

		return false;
	}

	@Override
	public Array<ResourceVelocityProvider> getResourceVelocities() {
		return combinedComponents;
	}

	/**
	 * Resetting the combined list covers both input and output entries because they are the same
	 * objects.
	 */
	@Override
	public void resetBeforeStep () {
		for (int i = 0; i < combinedComponents.size; i++) {
			combinedComponents.get(i).resetBeforeStep();
		}
	}

	@Override
	public boolean doesContribute() {
		return doesContribute;
	}

	@Override
	public String toString() {
		// One line per combined entry: resource, a space, then base velocity.
		StringBuilder builder = new StringBuilder();
		for (ResourceVelocityProvider it : combinedComponents) {
			builder.append(it.getResource()).append(" ").append(it.getBaseVelocity()).append("\n");
		}

		return builder.toString();
	}

	/**
	 * True only when some output's velocity is strictly positive.
	 */
	public boolean isProducingSmth() {
		for (ResourceVelocityProvider rvp : getComponentsPerSecondOut()) {
			if (rvp.getVelocity() > 0) return true;
		}
		return false;
	}
}
