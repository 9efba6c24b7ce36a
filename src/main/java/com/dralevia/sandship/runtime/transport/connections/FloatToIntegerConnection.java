/*
 * Links a float-based from node to a to node that is not float-based and is read through its slot.
 * Material presence and item presence both require a material ID and at least one whole unit in
 * the from node's network component. The static and dynamic checks are identical, and target
 * emptiness comes from the to slot.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * This is when From node is a FBI
 */
public class FloatToIntegerConnection<T extends NetworkItemModel & FloatBasedNetworkItem, U extends NetworkItemModel> extends FloatInvolvedConnection<T, U> {

    public FloatToIntegerConnection(TransportNode<T> fromNode, TransportNode<U> toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
        super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
    }

    @Override
    public boolean hasMaterialToConnectStatic() {
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        // At least one whole unit must be present: an amount of 0.7 fails and 1.0 passes.
        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() >= 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasMaterialToConnectDynamic() {
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() >= 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasItemInFromSlot() {
        // This uses the same 1.0 threshold as the material checks, rather than the above-zero test
        // that FloatToFloatConnection uses.
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() >= 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isTargetSlotEmpty() {
        // The to node is not float-based here, so its slot's isEmpty decides whether it can accept
        // an item.
        return getToSlot().isEmpty();
    }

    @Override
    public boolean isConnected() {
        return getFromPoint().isConnected() && getToPoint().isConnected();
    }

}
