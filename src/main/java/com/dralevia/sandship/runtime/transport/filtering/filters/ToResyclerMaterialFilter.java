/*
 * Lets a recycler receive a material exactly when the network reports it can export that material.
 * Neither the recycler nor the sending node is consulted, so every connection into a recycler
 * gives the same answer for the same material.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;

public class ToResyclerMaterialFilter extends MaterialToFilter<NetworkItemModel, RecyclerModel> {
    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, RecyclerModel> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        // This condition checks if the item can be exported
        if (network.canExportMaterial(materialModelMaterialViewEngineComponent)) {
            return network.status(TransportTransactionState.OK);
        } else {
            // Parameter 0 carries the refused material's component ID, matching the exporter
            // rejection used for unassigned output containers.
            return network.status(TransportTransactionState.JAMMED_EXPORTER_CANT_ACCEPT).param(0, materialModelMaterialViewEngineComponent.getComponentID());
        }
    }
}
