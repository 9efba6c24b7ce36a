/*
 * Declares a network node that holds one material as a float amount, with its ID, phase and
 * temperature. Its links are two arrays of other such nodes: one to take input from and one to
 * send output to.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public interface FloatBasedNetworkItem {
	Array<FloatBasedNetworkItem> connectedDevicesToInputFrom();
	Array<FloatBasedNetworkItem> connectedDevicesToOutputTo();

	ComponentID getMaterialComponentID();
	float getMaterialFloatAmount();
	MaterialPhase getPhase();

	/**
	 * This is the only setter that also receives the TransportNetwork.
	 */
	void setMaterialComponentID(TransportNetwork transportNetwork, ComponentID materialID);
	void setMaterialFloatAmount(float itemAmount);
	void setPhase(MaterialPhase materialPhase);
	void setTemperature(float temperature);

	float getCombinedTemperature();

	void sortInputOutputsByPressure();
}
