package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

/**
 * This filter will decide which output will take the material in splitter
 * <p>
 */
public class FromSplitterFilter extends Filtering.MaterialFromFilter<SplitterModel, NetworkItemModel> {

	/**
	 * Status holders reused on every call for the two output probes, so no wrapper is created per
	 * check.
	 */
	private Filtering.TransportTransactionStateWrapper fromSplitterTemporaryOut1 = new Filtering.TransportTransactionStateWrapper();
	private Filtering.TransportTransactionStateWrapper fromSplitterTemporaryOut2 = new Filtering.TransportTransactionStateWrapper();

	/**
	 * Decides whether this splitter output may take the material. When two outputs can both take
	 * it, they alternate top and bottom. Otherwise only the output that can take it passes.
	 */
	@Override
	public TransportTransactionStatus canTransmitMaterialToReceiver (TransportNetwork transportNetwork,
																	 TransportConnection<SplitterModel, NetworkItemModel> connection,
																	 EngineComponent<MaterialModel, MaterialView> material) {

		Array<TransportConnection> outputs = connection.getFromNode().getConnectionsOut();

		// if has only one output, then we are sending to that one
		if (outputs.size == 1) {
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		// lets understand which outputs to choose for this connection

		// lets find out our out pins

		TransportConnection temporaryOut1 = null;
		TransportConnection temporaryOut2 = null;

		boolean firstOuputToSet = true;

		// take the first two connected outputs
		for (int i = 0; i < outputs.size; i++) {
			// Only the first two connected outputs count; any further outputs are never chosen
			// here.
			if (outputs.get(i).isConnected()) {
				if (firstOuputToSet) {
					temporaryOut1 = outputs.get(i);
					firstOuputToSet = false;
				} else {
					temporaryOut2 = outputs.get(i);
					// we can break here we have both
					break;
				}
			}
		}

		// Fewer than two connected outputs leaves nothing to choose, so every connection passes,
		// even with none connected.
		if (temporaryOut2 == null) {
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		// this is very important setting to put game in jammed stat if devices can not send at the moment

		boolean canSend1 = !temporaryOut1.getToNode().getNetworkComponent().isAtCapacity() && temporaryOut1.isConnected();

		boolean canSend2 = !temporaryOut2.getToNode().getNetworkComponent().isAtCapacity() && temporaryOut2.isConnected();


		if (canSend1) {
			// Checking if input side clear if we can transport to first output
			fromSplitterTemporaryOut1.reset();
			// Runs the receiving side's checks for this output. A capacity check alone would miss
			// a receiver that refuses this particular material.
			transportNetwork.getFiltering().canTransact(transportNetwork, temporaryOut1, fromSplitterTemporaryOut1, material, Filtering.TransactConfig.TO_ONLY);
			if (fromSplitterTemporaryOut1.getStatus().getState() != Filtering.TransportTransactionState.OK) {
				canSend1 = false;
			}
			// The probe's status is returned to the network at once; only its state was needed.
			transportNetwork.freeStatus(fromSplitterTemporaryOut1.getStatus());


		}

		if (canSend2) {
			// Checking if input side clear if we can transport to second output
			fromSplitterTemporaryOut2.reset();
			transportNetwork.getFiltering().canTransact(transportNetwork, temporaryOut2, fromSplitterTemporaryOut2, material, Filtering.TransactConfig.TO_ONLY);
			if (fromSplitterTemporaryOut2.getStatus().getState() != Filtering.TransportTransactionState.OK) {
				canSend2 = false;
			}
			transportNetwork.freeStatus(fromSplitterTemporaryOut2.getStatus());

		}

		// if both can transport then we put to the one which is next in toggle order
		if (canSend1 && canSend2) {
			boolean topToggleOutput = connection.getFromNode().getNetworkComponent().isTopToggleOutput();
			// Precedence groups this as (top and from top) or (not top and from bottom). Only the
			// output matching the toggle passes, and it flips the toggle. Example: toggle on top,
			// bottom asks and jams; top asks, passes, and the toggle moves to bottom.
			if (topToggleOutput &&
					connection.getFromPoint() == connection.getFromNode().getNetworkComponent().getTopPointOut()
					|| !topToggleOutput &&
					connection.getFromPoint() == connection.getFromNode().getNetworkComponent().getBottomPointOut()) {
				// switch our toggle for next transport
				connection.getFromNode().getNetworkComponent().setTopToggleOutput(!connection.getFromNode().getNetworkComponent().isTopToggleOutput());
				return transportNetwork.status(Filtering.TransportTransactionState.OK);
			} else {
				return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
			}
		} else {
			// this checks is if any of them is not working
			if (canSend1) {
				// Only one output can take the material, so only that connection passes; it is
				// matched by reference.
				if (connection == temporaryOut1) {
					return transportNetwork.status(Filtering.TransportTransactionState.OK);
				}
			}
			if (canSend2) {
				if (connection == temporaryOut2) {
					return transportNetwork.status(Filtering.TransportTransactionState.OK);
				}
			}
			// Neither output can take it, so every connection jams and the splitter keeps the
			// material.
			return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
		}

	}

}
