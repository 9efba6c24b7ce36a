/*
 * Gates a transfer on the from-slot material's track value falling within that slot's min and max
 * alpha bounds, both inclusive. The isDynamic flag splits the result into a static case and a
 * dynamic case, as in the other slot-based connections. Slot emptiness and the state of both
 * connection points decide the remaining checks.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

public class RangeConnection extends TransportConnection {
	public RangeConnection(TransportNode fromNode, TransportNode toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
		super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
	}

	@Override
	public boolean hasMaterialToConnectStatic() {
		MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
		// Both bounds are inclusive; for example, with min 0.2 and max 0.8, track values of 0.2,
		// 0.5 and 0.8 pass and 0.85 fails.
		boolean connectable = model.getTrack() >= getFromSlot().getMinAlpha() && model.getTrack() <= getFromSlot().getMaxAlpha() && !model.isDynamic();

		return connectable;
	}
	@Override
	public boolean hasMaterialToConnectDynamic() {
		MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
		boolean connectable = model.getTrack() >= getFromSlot().getMinAlpha() && model.getTrack() <= getFromSlot().getMaxAlpha() && model.isDynamic();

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
