/*
 * Decides whether an item may move across an end-to-start link by checking the material model held
 * in the from-slot. The material's track value must reach 0.99, and the isDynamic flag splits the
 * result into a static case and a dynamic case. The transfer counts as connected only while both
 * connection points report connected. Item presence and target emptiness come straight from each
 * slot's isEmpty check.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * This is for any connection that is end - start
 */
public class EndToStartConnection extends TransportConnection {
	public EndToStartConnection(TransportNode fromNode, TransportNode toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
		super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
	}

	@Override
	public boolean hasMaterialToConnectStatic() {
		MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
		// For any one model, at most one of the static and dynamic checks can pass, because the
		// isDynamic flag is negated in one and required in the other; for example, track 0.995 on
		// a non-dynamic model passes only the static check.
		boolean connectable = model.getTrack() >= 0.99f && !model.isDynamic();

		return connectable;
	}
	@Override
	public boolean hasMaterialToConnectDynamic() {
		MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
		boolean connectable = model.getTrack() >= 0.99F && model.isDynamic();

		return connectable;
	}

	@Override
	public boolean hasItemInFromSlot() {
		if (getFromSlot().isEmpty()) return false;

		return true;
	}

	@Override
	public boolean isTargetSlotEmpty() {
		return getToSlot().isEmpty();
	}

	@Override
	public boolean isConnected() {
		return getFromPoint().isConnected() && getToPoint().isConnected();
	}

}
