/*
 * Decides on the sending side whether a float-amount device may pass material to its receiver. It
 * first compares the stored amounts of the two ends and then checks the order of the sender's
 * receivers. canTransmitMaterialToReceiver always returns a status object obtained from the
 * TransportNetwork: OK when the move is allowed, TEMPORALLY_JAMMED when it must wait. A receiver
 * that is not float-based is let through unchecked. When the amounts allow a transfer, the method
 * sorts the connections of both devices before reading the first receiver.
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
public class FromFloatTransportFilter<T extends NetworkItemModel & FloatBasedNetworkItem>
		extends Filtering.MaterialFromFilter<T, NetworkItemModel> {


	@Override
	public TransportTransactionStatus canTransmitMaterialToReceiver (TransportNetwork transportNetwork,
																	 TransportConnection<T, NetworkItemModel> connection,
																	 EngineComponent<MaterialModel, MaterialView> material) {

		// A receiver that does not implement FloatBasedNetworkItem is outside this rule, so the
		// transfer is allowed without comparing any amounts.
		if (!(connection.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem)) {
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		float amount1 = ((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent()).getMaterialFloatAmount();
		float amount2 = connection.getFromNode().getNetworkComponent().getMaterialFloatAmount();

		// Material only flows downhill, so the receiver must hold strictly less than the sender.
		// With a sender at 5.0 and a receiver at 5.0 the connection waits; with the receiver at
		// 3.0 it goes on to the ordering check. A NaN on either side makes the comparison false,
		// so it also jams.
		if (!(amount1 < amount2)) {

			return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
		} else {

			// sort based on transport priority
			connection.getFromNode().getNetworkComponent().sortInputOutputsByPressure();
			((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent()).sortInputOutputsByPressure();

			// are we first receiver?
			NetworkItemModel firstReceiver = (NetworkItemModel) connection.getFromNode().getNetworkComponent().connectedDevicesToOutputTo().first();
			// This is an identity comparison against the front of the sender's freshly sorted
			// output list. Among several lower receivers, only that one gets the material and the
			// others wait.
			if(firstReceiver == connection.getToNode().getNetworkComponent()) {
				return transportNetwork.status(Filtering.TransportTransactionState.OK);
			} else {
				return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
			}

		}


	}

}
