/*
 * Limits links that arrive at an underground belt. A belt of type OUTPUT accepts input only from
 * the one belt it is paired with, and a belt of any other type accepts any transmitter. The
 * decision uses only the two endpoints; the transmitter network argument is unused.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class ToUndergroundBeltLinker extends Linking.LinkToFilter<NetworkItemModel, UndergroundBeltModel>{


    @Override
    public TransportLinkingState canLinkFromTransmitter(TransportNetwork transmitterNetwork, TransportConnection<NetworkItemModel, UndergroundBeltModel> connection) {

        // Receivers whose type is not OUTPUT skip every check and reach the OK at the end.
        if (connection.getToNode().getNetworkComponent().getUndergroundBeltType().equals(UndergroundInputOutputType.OUTPUT)) {
            if (connection.getFromNode().getNetworkComponent() instanceof UndergroundBeltModel) {
                // This compares references: the transmitter must be the exact object stored as the
                // receiver's partner, so an unpaired OUTPUT belt refuses every link.
                if (connection.getToNode().getNetworkComponent().getLinkedUndergroundBelt() == connection.getFromNode().getNetworkComponent()) {
                    return TransportLinkingState.OK;
                }
                return TransportLinkingState.INVALID_CONNECTION;
            }

            return TransportLinkingState.INVALID_CONNECTION;
        }

        return TransportLinkingState.OK;
    }
}
