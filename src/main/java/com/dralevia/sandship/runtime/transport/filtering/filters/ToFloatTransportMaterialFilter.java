/*
 * Keeps a float-based receiver to a single material in a single phase. When the receiver reports a
 * stored material ID, an incoming material must carry that same ID and be in the receiver's phase.
 * Otherwise the transfer jams with a pipe-mix state. A receiver reporting no ID accepts anything.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;

/**
 * This filter will filter transactions between TANKS or anything based on float based values
 * <p>
 */
public class ToFloatTransportMaterialFilter<T extends NetworkItemModel & FloatBasedNetworkItem>
		extends Filtering.MaterialToFilter<NetworkItemModel, T> {


	@Override
	public TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork,
																		 TransportConnection<NetworkItemModel, T> connection,
																		 EngineComponent<MaterialModel, MaterialView> material) {
		// The cast reads the to node, which is the receiving device. It must implement
		// FloatBasedNetworkItem, or the cast throws a ClassCastException.
		FloatBasedNetworkItem transmitter = (FloatBasedNetworkItem) connection.getToNode().getNetworkComponent();

		// cared about the fact that its only one fluid allowed to be in pipes situation
		ComponentID materialComponentID = transmitter.getMaterialComponentID();
		// A null ID skips every check and returns OK. Any non-null ID turns on the one-material,
		// one-phase rule.
		boolean singleObjectSituation = materialComponentID != null;
		if (singleObjectSituation) {
			// verify circumstances
			if (materialComponentID.equals(material.getComponentID())) {
				// The material matches by ID, but if its phase differs from the one the receiver
				// reports, the result is JAMMED_PIPE_MIX_PHASE instead of OK.
				if(material.modelComponent.getPhase().equals(transmitter.getPhase())) {
					return transportNetwork.status(Filtering.TransportTransactionState.OK);
				} else {
					return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_PIPE_MIX_PHASE);
				}
			}
			// Any material whose ID differs from the stored one ends here, whatever its phase.
			return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_PIPE_MIX_MATERIAL);
		}
		return transportNetwork.status(Filtering.TransportTransactionState.OK);
	}

}
