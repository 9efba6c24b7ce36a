/*
 * Abstract base that passes its six arguments unchanged to TransportConnection. It types the from
 * node by T and the to node by U, so subclasses can narrow either end to a float-based network
 * item. It adds no state or behaviour of its own.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

public abstract class FloatInvolvedConnection<T extends NetworkItemModel, U extends NetworkItemModel> extends TransportConnection<T, U> {


	protected FloatInvolvedConnection(TransportNode<T> fromNode, TransportNode<U> toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
		super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
	}
}
