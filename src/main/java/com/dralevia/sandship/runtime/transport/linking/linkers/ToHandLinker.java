/*
 * Checks links that arrive at a hand device from the receiving side. A hand refuses input from
 * another hand and accepts every other transmitter. Only the transmitter's runtime type is
 * inspected, and the network argument is unused.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class ToHandLinker extends Linking.LinkToFilter<NetworkItemModel, HandModel>{

    @Override
    public TransportLinkingState canLinkFromTransmitter(TransportNetwork transmitterNetwork, TransportConnection<NetworkItemModel, HandModel> connection) {

        // This mirrors the hand-to-hand refusal in the from-hand filter, applied on the sending
        // end.
        if (connection.getFromNode().getNetworkComponent() instanceof HandModel) {
            return TransportLinkingState.INVALID_CONNECTION;
        }

        return TransportLinkingState.OK;
    }
}
