/*
 * Limits links that arrive at an underground pipe. A pipe of type OUTPUT accepts input only from
 * the one pipe it is paired with, and a pipe of any other type accepts any transmitter. The
 * decision uses only the two endpoints; the transmitter network argument is unused.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class ToUndergroundPipeLinker extends Linking.LinkToFilter<NetworkItemModel, UndergroundPipeModel>{

    @Override
    public TransportLinkingState canLinkFromTransmitter(TransportNetwork transmitterNetwork, TransportConnection<NetworkItemModel, UndergroundPipeModel> connection) {

        // Receivers whose type is not OUTPUT skip every check and reach the OK at the end.
        if (connection.getToNode().getNetworkComponent().getUndergroundInputOutputType().equals(UndergroundInputOutputType.OUTPUT)) {
            if (connection.getFromNode().getNetworkComponent() instanceof UndergroundPipeModel) {
                // This compares references: the transmitter must be the exact object stored as the
                // receiver's partner, so an unpaired OUTPUT pipe refuses every link.
                if (connection.getToNode().getNetworkComponent().getLinkedUndergroundPipe() == connection.getFromNode().getNetworkComponent()) {
                    return TransportLinkingState.OK;
                }

                return TransportLinkingState.INVALID_CONNECTION;
            }

            return TransportLinkingState.INVALID_CONNECTION;
        }

        return TransportLinkingState.OK;
    }
}
