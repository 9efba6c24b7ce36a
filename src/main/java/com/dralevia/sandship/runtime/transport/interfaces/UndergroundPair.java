/*
 * Declares one end of a linked pair. It stores the partner's location as separate x and y, and
 * exposes that location both as a Position and as a delta. It carries an input or output type and
 * a linked flag, and holds a reference to the partner model. linkTo takes the other end and a flag
 * for whether this side is the input device.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;

public interface UndergroundPair {

	void setLocationOfOtherPair(int x, int y);
	Position getLocationOfOtherPair ();
	Position getDeltaPositionOfOtherPair();
	void setUndergroundInputOutputType(UndergroundInputOutputType undergroundInputOutput);
	boolean isLinked();
	void setLinked(boolean link);
	UndergroundInputOutputType getUndergroundInputOutputType();

	<T extends NetworkItemModel & UndergroundPair>
	void setLinkedModel(T linkedModel);

	/**
	 * The partner must be both a NetworkItemModel and an UndergroundPair. Because T is inferred at
	 * the call site and erased, a wrong expected type shows up only as a cast failure where the
	 * result is used.
	 */
	@SuppressWarnings("unchecked")
	<T extends NetworkItemModel & UndergroundPair>
	T getLinkedModel();

	void linkTo(UndergroundPair undergroundPair, boolean isItInputDevice);
}
