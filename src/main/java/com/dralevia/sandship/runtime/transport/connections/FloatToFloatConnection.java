/*
 * Connects two float-based network items by comparing the material amounts held in each end's
 * network component; slots play no part. The static and dynamic checks use the same rule: the from
 * side needs a material ID and strictly more material than the to side. The target always reports
 * empty, so the amount difference alone gates the transfer.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * This means that from node is a FBI and the to node is also ran by a FBI
 */
public class FloatToFloatConnection<T extends NetworkItemModel & FloatBasedNetworkItem, U extends NetworkItemModel & FloatBasedNetworkItem> extends FloatInvolvedConnection<T, U> {

    public FloatToFloatConnection(TransportNode<T> fromNode, TransportNode<U> toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
        super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
    }

    @Override
    public boolean hasMaterialToConnectStatic() {
        // A null material ID means the from side holds nothing, so the check stops before the
        // amount is read.
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        // Only a positive difference passes; for example, 5.0 against 3.0 gives 2.0 and returns
        // true, while equal amounts give 0 and return false.
        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() - getToNode().getNetworkComponent().getMaterialFloatAmount() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasMaterialToConnectDynamic() {
        // This matches the static check line for line, so both checks always return the same
        // answer for the same state.
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() - getToNode().getNetworkComponent().getMaterialFloatAmount() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasItemInFromSlot() {
        // Any amount above zero counts as an item once a material ID is set.
        if (getFromNode().getNetworkComponent().getMaterialComponentID() == null) return false;

        if (getFromNode().getNetworkComponent().getMaterialFloatAmount() > 0.0F) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isTargetSlotEmpty() {
        // There is no capacity test on the float target; the level difference checked above is
        // what stops the flow.
        return true;
    }

    @Override
    public boolean isConnected() {
        return getFromPoint().isConnected() && getToPoint().isConnected();
    }
}
