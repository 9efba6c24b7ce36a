/*
 * Lets a wall link only to another wall and refuses every receiver that is not a WallModel. The
 * transmitter network argument plays no part in the decision.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class FromWallLinker extends Linking.LinkFromFilter<WallModel, NetworkItemModel> {
    
    @Override
    public TransportLinkingState canLinkToReceiver(TransportNetwork transmitterNetwork, TransportConnection<WallModel, NetworkItemModel> connection) {
        // instanceof is false for null, so a receiver node with no component also yields
        // INVALID_CONNECTION.
        if (connection.getToNode().getNetworkComponent() instanceof WallModel) {
            
            return TransportLinkingState.OK;
        }
        return TransportLinkingState.INVALID_CONNECTION;
    }
}
