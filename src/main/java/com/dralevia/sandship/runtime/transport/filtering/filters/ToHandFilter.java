/*
 * Decides whether a hand may pick up a material from the node feeding it. It first checks the
 * source's recipe outputs and then simulates the hand's onward delivery. For a single-recipe
 * source with an active recipe, it rejects materials that recipe does not output. It then tries
 * the hand's outgoing connections in order: it puts the material into each connection's source
 * slot for a moment, asks the network's filtering whether the move would succeed, and restores the
 * slot. The first OK result is kept, then rejected if the hand cannot take the material or the
 * destination already has more of it than the source.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.AssemblerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.RecipeStrategy;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionStateWrapper;

public class ToHandFilter extends MaterialToFilter<NetworkItemModel, HandModel> {

    /**
     * Scratch result holder shared by every call on this instance; it is reset before each
     * simulated transaction and its status is freed right after its state is copied.
     */
    private TransportTransactionStateWrapper toHandTemporaryOut = new TransportTransactionStateWrapper();

    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, HandModel> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        // Outgoing connections of the hand; the same list drives both the recipe check below and
        // the simulation loop.
        Array<TransportConnection> readIterator = connection.getToNode().getConnectionsOut();

        boolean cameFrom = false;

        // Special check for single recipe handling
        if (connection.getFromNode().getNetworkComponent() instanceof RecipePassthroughDevice) {
            RecipePassthroughDevice ac = (RecipePassthroughDevice)connection.getFromNode().getNetworkComponent();
            // The output-only rule applies only to single-recipe sources that have an active
            // recipe and feed a hand with at least one outgoing connection.
            if (ac.getRecipeStrategy().equals(RecipeStrategy.SINGLE)) {
                if (ac.getActiveRecipeID() != null) {
                    if (readIterator.size > 0) {
                        boolean isAssembler = false;
                        // Only the first outgoing connection decides whether the hand counts as
                        // feeding an assembler.
                        if (readIterator.get(0).getToNode().getNetworkComponent() instanceof AssemblerModel) {
                            isAssembler = true;
                        }


                        // When the hand feeds an assembler and the source has no output materials
                        // yet, the output check is skipped, so any material goes on to the
                        // simulation.
                        if (!isAssembler || ac.hasOutputMaterials()) {
                            for (CompositeMaterialRequirement req : ac.getActiveRecipe().outputItems) {
                                // Materials are matched by component ID; an active recipe listing
                                // two outputs lets only those two IDs through.
                                if (req.getMaterial().equals(materialModelMaterialViewEngineComponent.getComponentID())) {
                                    cameFrom = true;
                                    break;
                                }
                            }

                            if (!cameFrom) {
                                // The material is not an output of the active recipe, so the
                                // pickup is refused before any simulation.
                                return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
                            }

                        }
                    }
                }
            }
        }

        if (readIterator.size > 0) {

            TransportTransactionStatus bestOutStatus = null;
            TransportConnection outStatusConnection = null;

            // Simulate movement to other nodes and save last OK / best status
            for (int i = 0; i < readIterator.size; i++) {
                TransportConnection outConnection = readIterator.get(i);
                TransportSlot fromSlotIn = outConnection.getFromSlot();
                // Saved so the slot can be put back after the simulated transaction.
                EngineComponent<MaterialModel, MaterialView> materialInSlot = fromSlotIn.getMaterialComponent();

                // Now we get the status from current node.
                fromSlotIn.setMaterialComponent(materialModelMaterialViewEngineComponent);
                // Clears the previous iteration's result so canTransact writes into a fresh
                // wrapper.
                toHandTemporaryOut.reset();

                network.getFiltering().canTransact(network, outConnection, toHandTemporaryOut, materialModelMaterialViewEngineComponent);
                // Builds a new status from the state alone, so the wrapper's status can be freed
                // at once; parameters on the simulated status are not carried over.
                bestOutStatus = network.status(toHandTemporaryOut.getStatus().getState());
                network.freeStatus(toHandTemporaryOut.getStatus());

                // Restores the slot's original contents before the result is examined, so breaking
                // out below leaves the slot as it was.
                fromSlotIn.setMaterialComponent(materialInSlot);

                // Stops at the first OK; for three outputs answering JAMMED, OK, OK, the second is
                // chosen and the third is never tried.
                if (bestOutStatus.getState() == TransportTransactionState.OK) {

                    outStatusConnection = outConnection;
                    break;
                } else {
                    // Non-OK results are freed and dropped, so only an OK status can survive the
                    // loop.
                    network.freeStatus(bestOutStatus);
                    bestOutStatus = null;
                }
            }

            // Non-null here means some connection reported OK, and outStatusConnection is that
            // connection.
            if (bestOutStatus != null) {
                HandModel toHand = connection.getToNode().getNetworkComponent();
                // The hand's own capacity is checked only after a delivery route is found; the
                // kept OK status is freed before the jam is returned.
                if (!toHand.canAcceptMaterial(materialModelMaterialViewEngineComponent)) {
                    network.freeStatus(bestOutStatus);
                    return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
                }

                // if we have the same recipe output and input we should limit
                NetworkItemModel toNode = outStatusConnection.getToNode().getNetworkComponent();
                NetworkItemModel fromNode = connection.getFromNode().getNetworkComponent();

                // Holds the transfer back when both ends are recipe devices and
                // hasMoreOfMaterialType reports the destination already has more of this material
                // than the source.
                if (toNode instanceof RecipePassthroughDevice && fromNode instanceof RecipePassthroughDevice) {
                    if (((RecipePassthroughDevice) toNode).hasMoreOfMaterialType((RecipePassthroughDevice) fromNode, materialModelMaterialViewEngineComponent)) {
                        network.freeStatus(bestOutStatus);
                        return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
                    }
                }

                // The OK status from the simulation is returned as is.
                return bestOutStatus;
            } else {
                // No outgoing connection accepted the material.
                return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
            }

        }
        // We need any place that is available for input
        else {
            // A hand with no outgoing connections has nowhere to deliver, so it never picks up.
            return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
        }
    }
}
