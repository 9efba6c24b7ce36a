/*
 * Links a slot-based from node to a float-based to node. It reads the track value and isDynamic
 * flag of the from-slot's material model. Item presence and target emptiness come from the two
 * slots, and the connection holds only while both connection points are connected.
 */
package com.dralevia.sandship.runtime.transport.connections;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

public class IntegerToFloatConnection<T extends NetworkItemModel, U extends NetworkItemModel & FloatBasedNetworkItem> extends FloatInvolvedConnection<T, U> {


    public IntegerToFloatConnection(TransportNode<T> fromNode, TransportNode<U> toNode, TransportSlot fromSlot, TransportSlot toSlot, ConnectionPoint fromPoint, ConnectionPoint toPoint) {
        super(fromNode, toNode, fromSlot, toSlot, fromPoint, toPoint);
    }

    @Override
    public boolean hasMaterialToConnectStatic() {
        MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
        // The static case passes at exactly 1; for example, track 1.0 on a non-dynamic model
        // returns true.
        boolean connectable = model.getTrack() >= 1f && !model.isDynamic();

        return connectable;
    }
    @Override
    public boolean hasMaterialToConnectDynamic() {
        MaterialModel model = getFromSlot().getMaterialComponent().modelComponent;
        // The dynamic case needs a value strictly above 1, so a dynamic model at exactly 1.0 fails
        // while one at 1.01 passes.
        boolean connectable = model.getTrack() > 1F && model.isDynamic();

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
