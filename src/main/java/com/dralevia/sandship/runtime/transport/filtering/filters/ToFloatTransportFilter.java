/*
 * Applies the float-amount rule on the receiving side. A float-based sender may pass material to
 * this float-based receiver only when the sender holds strictly more. It must also be the first
 * entry in the receiver's input list after that list is sorted by pressure. A sender that is not
 * float-based is allowed unchecked. Both devices are re-sorted on each passing comparison before
 * the first sender is read.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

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
public class ToFloatTransportFilter<T extends NetworkItemModel & FloatBasedNetworkItem>
		extends Filtering.MaterialToFilter<NetworkItemModel, T> {


	@Override
	public TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork,
																		 TransportConnection<NetworkItemModel, T> connection,
																		 EngineComponent<MaterialModel, MaterialView> material) {

		// The amount comparison only makes sense between two float-based ends, so a sender of any
		// other kind is accepted without checking.
		if (!(connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem)) {
			// we only care about float based objects here
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		FloatBasedNetworkItem fromTransmitter = (FloatBasedNetworkItem) connection.getFromNode().getNetworkComponent();

		float amount1 = fromTransmitter.getMaterialFloatAmount();

		float amount2 = connection.getToNode().getNetworkComponent().getMaterialFloatAmount();

		// With a sender at 8.0 and a receiver at 2.0 the check moves on to the ordering test. With
		// both at 2.0 the connection waits, so equal levels never exchange material. A NaN amount
		// also waits.
		if (!(amount1 > amount2)) {
			return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
		} else {

			// sort based on transport priority
			connection.getToNode().getNetworkComponent().sortInputOutputsByPressure();
			// Both ends are re-sorted before the peek, so the front of the receiver's input list
			// reflects the current pressure ordering rather than a stale one.
			fromTransmitter.sortInputOutputsByPressure();

			// are we first sender?
			NetworkItemModel firstSender = (NetworkItemModel) connection.getToNode().getNetworkComponent().connectedDevicesToInputFrom().peek();
			// This is a reference comparison with the peeked front entry. Any other sender waits,
			// even if it holds more than the receiver.
			if(firstSender == connection.getFromNode().getNetworkComponent()) {
				return transportNetwork.status(Filtering.TransportTransactionState.OK);
			} else {
				return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
			}

		}



	}

}
