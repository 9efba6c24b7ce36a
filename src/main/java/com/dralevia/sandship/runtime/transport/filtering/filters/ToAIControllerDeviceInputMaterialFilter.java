/*
 * Checks on the receiving side whether an AI-controlled device will take a given material. A
 * device that is not AI controlled accepts anything. For an AI-controlled device the decision is
 * delegated to its canAcceptMaterial, and a refusal is reported as a jam that names the material.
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

/**
 * This filter will decide which item is allowed to be inputted into AI controlled devices
 * <p>
 */

public class ToAIControllerDeviceInputMaterialFilter
		extends Filtering.MaterialToFilter<NetworkItemModel, NetworkItemModel> {


	@Override
	public TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork,
	                                                                     TransportConnection<NetworkItemModel, NetworkItemModel> connection,
	                                                                     EngineComponent<MaterialModel, MaterialView> material) {

		NetworkItemModel toModel = connection.getToNode().getNetworkComponent();

		// Only AI-controlled devices restrict their input in this filter, so every other receiver
		// passes immediately.
		if (!toModel.isAiControlledDevice()) return transportNetwork.status(Filtering.TransportTransactionState.OK);


		boolean result = toModel.canAcceptMaterial(material);

		if (result) {
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		// The refused material's component ID is attached as parameter 0 of the status, so whoever
		// reads the jam can tell which material was rejected.
		return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_NOT_COMPATIBLE_AMMO).param(0, material.getComponentID());

	}

}
