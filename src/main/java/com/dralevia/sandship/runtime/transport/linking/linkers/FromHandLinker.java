/*
 * Refuses a link from a hand device when the receiving component is also a hand, and accepts a
 * link from a hand to any other network item. The decision looks only at the receiver's runtime
 * type and ignores the transmitter network argument.
 */
package com.dralevia.sandship.runtime.transport.linking.linkers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.linking.Linking.TransportLinkingState;

public class FromHandLinker extends Linking.LinkFromFilter<HandModel, NetworkItemModel> {

    @Override
    public TransportLinkingState canLinkToReceiver(TransportNetwork transmitterNetwork, TransportConnection<HandModel, NetworkItemModel> connection) {

        // Hand-to-hand is the only case this filter rejects.
        if (connection.getToNode().getNetworkComponent() instanceof HandModel) {
            return TransportLinkingState.INVALID_CONNECTION;
        }
        return TransportLinkingState.OK;
    }
}
