/*
 * Abstract link between two transport nodes that records the slot and connection point at each
 * end. Subclasses decide whether the link is connected, whether items or material are present and
 * whether the target slot is empty. Lombok generates getters and setters, so all six endpoint
 * fields can be replaced after construction.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class TransportConnection<U extends NetworkItemModel, V extends NetworkItemModel> {

	private TransportNode<U> fromNode;
	private TransportNode<V> toNode;

	private TransportSlot fromSlot;
	private TransportSlot toSlot;

	private ConnectionPoint fromPoint;
	private ConnectionPoint toPoint;

	protected TransportConnection(TransportNode<U> fromNode, TransportNode<V> toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.fromSlot = fromSlot;
		this.toSlot = toSlot;
		this.fromPoint = fromPoint;
		this.toPoint = toPoint;
	}

	public abstract boolean hasItemInFromSlot ();

	public abstract boolean hasMaterialToConnectStatic ();

	public abstract boolean hasMaterialToConnectDynamic ();

	public abstract boolean isConnected ();

	public abstract boolean isTargetSlotEmpty ();

	protected float getTargetAlpha () {
		// Reads the target slot's minimum alpha and is protected so subclasses can supply another
		// value.
		return toSlot.getMinAlpha();
	}
}
