/*
 * Decides whether an extractor may receive a material, based on the extractor's resolved mode.
 * Until the mode is resolved, and in any resolved mode other than container extraction, every
 * material is accepted. In container extraction mode, a container must be compatible and must
 * arrive while the extractor is not emptying. Material that is not a container reaches the final
 * OK.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ExtractorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

public class ToExtractorModelFilter extends Filtering.MaterialToFilter<NetworkItemModel, ExtractorModel> {

	@Override
	public TransportTransactionStatus canReceiveMaterialFromTransmitter (TransportNetwork transportNetwork,
																		 TransportConnection<NetworkItemModel, ExtractorModel> connection,
																		 EngineComponent<MaterialModel, MaterialView> material) {

		ExtractorModel extractorModel = connection.getToNode().getNetworkComponent();

		// resolve input mode, as soon as first connection happens
		// we resolve this connection type as main one

		if (extractorModel.isResolvedMode()) {

			// check if this material is container type
			// extractor only should accept containers

			if (extractorModel.isContainerExtractionMode()) {

				// check if it is container type we are extracting
				if (material.getModelComponent() instanceof ContainerMaterial) {
					boolean compatibleContainer = extractorModel.isCompatibleContainer((EngineComponent) material);

					if (!compatibleContainer) {
						return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_CONTAINER_MIX);
					}

					// A compatible container is only held back while the extractor is emptying. It
					// gets TEMPORALLY_JAMMED, so it retries instead of reporting a mix.
					boolean currentlyEmptying = extractorModel.isCurrentlyEmptying();
					if (currentlyEmptying) {
						return transportNetwork.status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
					}

					return transportNetwork.status(Filtering.TransportTransactionState.OK);

				}
			} else {
				return transportNetwork.status(Filtering.TransportTransactionState.OK);
			}
		} else {

			// Before the mode is resolved nothing is filtered, so the first material can arrive
			// whatever its type.
			return transportNetwork.status(Filtering.TransportTransactionState.OK);
		}

		// Reached only in container extraction mode with a material that is not a
		// ContainerMaterial, and that material is accepted too.
		return transportNetwork.status(Filtering.TransportTransactionState.OK);
	}
}
