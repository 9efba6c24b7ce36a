/*
 * Limits links that leave an underground belt. A belt of type INPUT may feed only the one belt it
 * is paired with, and a belt of any other type may link to any receiver. The result depends only
 * on the connection's two endpoints; the transmitter network argument is unused.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class FromUndergroundBeltLinker extends Linking.LinkFromFilter<UndergroundBeltModel, NetworkItemModel>{

    @Override
    public TransportLinkingState canLinkToReceiver(TransportNetwork transmitterNetwork, TransportConnection<UndergroundBeltModel, NetworkItemModel> connection) {

        // Belts whose type is not INPUT skip every check and reach the OK at the end.
        if (connection.getFromNode().getNetworkComponent().getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
            if (connection.getToNode().getNetworkComponent() instanceof UndergroundBeltModel) {
                // This compares references, not equals: the receiver must be the exact object
                // stored as this belt's partner, so a null partner never matches.
                if (connection.getFromNode().getNetworkComponent().getLinkedUndergroundBelt() == connection.getToNode().getNetworkComponent()) {
                    return TransportLinkingState.OK;
                }
                return TransportLinkingState.INVALID_CONNECTION;
            }

            return TransportLinkingState.INVALID_CONNECTION;
        }

        return TransportLinkingState.OK;
    }
}
