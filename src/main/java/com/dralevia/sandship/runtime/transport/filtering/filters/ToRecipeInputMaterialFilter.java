/*
 * Checks whether a recipe device accepts a material as input and, when it does not, picks the jam
 * reason. Acceptance is tested first, so the recipe-selection check only decides which error is
 * reported.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.RecipeStrategy;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;

public class ToRecipeInputMaterialFilter extends MaterialToFilter<NetworkItemModel, RecipePassthroughDevice> {
    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, RecipePassthroughDevice> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        boolean canAccept = connection.getToNode().getNetworkComponent().canAcceptMaterial(materialModelMaterialViewEngineComponent);

        if (canAccept) {

            // The device's canAcceptMaterial answer alone grants OK, even for a device with no
            // selected recipe.
            return network.status(TransportTransactionState.OK);
        } else if (connection.getToNode().getNetworkComponent().getRecipeStrategy() != RecipeStrategy.MULTIPLE
                && connection.getToNode().getNetworkComponent().getActiveRecipe() == null) {
            // A device not in MULTIPLE mode with no active recipe reports a missing selection
            // rather than a wrong material.
            return network.status(TransportTransactionState.JAMMED_RECIPE_IS_NOT_SELECTED);
        }

        // Covers a MULTIPLE device, or one with an active recipe, that refused the material;
        // parameter 0 carries the material's component ID.
        return network.status(TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM)
                .param(0, materialModelMaterialViewEngineComponent.getComponentID());
    }
}
