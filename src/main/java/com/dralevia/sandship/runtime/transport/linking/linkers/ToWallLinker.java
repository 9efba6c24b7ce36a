/*
 * Lets a wall accept a link only from another wall and refuses every transmitter that is not a
 * WallModel. The transmitter network argument is not consulted.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class ToWallLinker extends Linking.LinkToFilter<NetworkItemModel, WallModel>{

    @Override
    public TransportLinkingState canLinkFromTransmitter(TransportNetwork transmitterNetwork, TransportConnection<NetworkItemModel, WallModel> connection) {

        // instanceof is false for null, so a sender node with no component falls through to
        // INVALID_CONNECTION.
        if (connection.getFromNode().getNetworkComponent() instanceof WallModel) {
            return TransportLinkingState.OK;
        }

        return TransportLinkingState.INVALID_CONNECTION;
    }
}
