/*
 * Caps how much of a material a recipe device receives. The transfer is allowed while
 * isMaterialWithinDeviceLimits holds for the incoming material, and refused with a temporary jam
 * once it does not.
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
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;

public class ToRecipeMaterialLimitFilter extends MaterialToFilter<NetworkItemModel, RecipePassthroughDevice> {
    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, RecipePassthroughDevice> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        // The limit itself is defined by the device; this filter only reads its yes-or-no answer.
        boolean withinDeviceLimits = connection.getToNode().getNetworkComponent().isMaterialWithinDeviceLimits(materialModelMaterialViewEngineComponent);

        if (withinDeviceLimits) {
            return network.status(TransportTransactionState.OK);
        }

        // Unlike the JAMMED states used by the other filters, this result carries no parameter
        // naming the material.
        return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
    }
}
