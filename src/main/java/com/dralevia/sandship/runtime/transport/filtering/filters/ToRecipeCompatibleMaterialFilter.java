/*
 * Hands the acceptance decision to the recipe device at the receiving end of the connection and
 * returns its getTransportTransactionState result unchanged. The sending node is never consulted,
 * so the outcome depends only on the device, the network and the material.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;

public class ToRecipeCompatibleMaterialFilter extends MaterialToFilter<NetworkItemModel, RecipePassthroughDevice> {
    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, RecipePassthroughDevice> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        RecipePassthroughDevice recipePassthroughDevice = connection.getToNode().getNetworkComponent();

        // Whatever status the device builds is passed back without being inspected or freed here.
        TransportTransactionStatus recipeTransportTransactionStatus = recipePassthroughDevice.getTransportTransactionState(network, materialModelMaterialViewEngineComponent);

        return recipeTransportTransactionStatus;
    }
}
