/*
 * Decides whether an output container accepts a material. An unassigned container takes anything
 * the network can export, and an assigned one takes only its own material. Each rejection carries
 * the incoming material's component ID as parameter 0.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;

public class ToOutputContainerMaterialFilter extends MaterialToFilter<NetworkItemModel, OutputContainerModel> {

    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, OutputContainerModel> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        // A null material ID means the container has no material assigned yet.
        if (connection.getToNode().getNetworkComponent().getMaterialComponentECID() == null) {
            // Checks whether the network can export the item
            if (network.canExportMaterial(materialModelMaterialViewEngineComponent)) {
                return network.status(TransportTransactionState.OK);
            } else {
                // Parameter 0 names the material the exporter refused.
                return network.status(TransportTransactionState.JAMMED_EXPORTER_CANT_ACCEPT)
                        .param(0, materialModelMaterialViewEngineComponent.getComponentID());
            }
        } else {
            // Compares the assigned ID with the incoming material's ID; only an exact match
            // passes.
            if (connection.getToNode().getNetworkComponent().getMaterialComponentECID().equals(materialModelMaterialViewEngineComponent.getComponentID())) {

                return network.status(TransportTransactionState.OK);
            }
        }

        // Reached only when the container is assigned a different material; a container set to one
        // ID that receives another yields this state, with the incoming ID as parameter 0.
        return network.status(TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM)
                .param(0, materialModelMaterialViewEngineComponent.getComponentID());
    }
}
