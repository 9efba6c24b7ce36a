/*
 * Decides whether an applier device may receive a material by first splitting materials into raw
 * ones and containers. A raw material passes only if the applier reports it as a compatible child
 * component. A container must be compatible with the applier and must arrive while the applier is
 * not filling. Each outcome is a status from the TransportNetwork, with separate jam states for a
 * wrong child, a wrong container and a busy applier.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ApplierModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

public class ToApplierModelFilter extends Filtering.MaterialToFilter<NetworkItemModel, ApplierModel> {

	@Override
	public TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork,
	                                                                     TransportConnection<NetworkItemModel, ApplierModel> connection,
	                                                                     EngineComponent<MaterialModel, MaterialView> material) {

		ApplierModel applierModel = connection.getToNode().getNetworkComponent();

		// Anything whose model is not a ContainerMaterial counts as raw here and is checked only
		// against the applier's accepted children, never against the container rules below.
		boolean isRawMaterial = !(material.getModelComponent() instanceof ContainerMaterial);

		if(isRawMaterial) {
			boolean containsChild = applierModel.isCompatibleChildComponent(material);

			return transportNetwork.status(containsChild ? Filtering.TransportTransactionState.OK : Filtering.TransportTransactionState.JAMMED_CONTAINER_CHILD_MIX);
		}

		boolean compatibleContainer = applierModel.isCompatibleContainer((EngineComponent) material);

		if(!compatibleContainer) {
			return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_CONTAINER_MIX);
		}

		// Compatibility is tested before the busy state. A wrong container therefore reports
		// JAMMED_CONTAINER_MIX even while filling, and a compatible one only waits with
		// TEMPORALLY_JAMMED until filling ends.
		boolean currentlyFilling = applierModel.isCurrentlyFilling();
		if (currentlyFilling) {
			return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
		}

		return transportNetwork.status(Filtering.TransportTransactionState.OK);
	}
}
