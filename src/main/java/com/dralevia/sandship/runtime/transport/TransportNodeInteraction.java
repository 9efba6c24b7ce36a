/*
 * Static helpers that take a transport node out of a TransportNetwork and put it back in. Rotation
 * and orientation changes both follow the same order: check that the network allows the step,
 * remove the node and free its materials, reset its processed state, change the component, then
 * add it back so the network registers its new shape. remove and add test the same two conditions,
 * so a node goes back into the same tracking it was taken out of. The last three methods pass
 * their arguments straight to the network.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class TransportNodeInteraction {
    public static final Logger logger = LoggerFactory.getLogger(TransportNodeInteraction.class);

    /**
     * Checks the move as a rotation step of 1.
     */
    public static void setOrientation(Orientation orientation, TransportNode<? extends NetworkItemModel> node, TransportNetwork network) {
        setOrientation(orientation, node, network, 1);
    }

    /**
     * offset is used only for the canStepRotate check, while the component receives the absolute
     * orientation; if the network refuses the step, the node is left untouched and stays in the
     * network.
     */
    public static void setOrientation(Orientation orientation, TransportNode<? extends NetworkItemModel> node, TransportNetwork network, int offset) {
        if (network.canStepRotate(node, offset)) {
            remove(node, network);
            // The state is cleared while the node is out of the network, so the node comes back in
            // with its processed state reset.
            node.resetProcessedState();

            // Orientation changes only while the node is out of the network
            node.getNetworkComponent().setOrientation(orientation);

            add(node, network);
        }
    }

    /**
     * counter serves both as the step that canStepRotate checks and as the amount passed to
     * stepRotation, so the check and the change always use the same value.
     */
    public static void rotate(int counter, TransportNode<? extends NetworkItemModel> node, TransportNetwork network) {
        if (network.canStepRotate(node, counter)) {
            remove(node, network);
            node.resetProcessedState();

            // Rotation changes only while the node is out of the network
            node.getNetworkComponent().stepRotation(counter);

            add(node, network);
        }
    }

    /**
     * Both branches free the node's materials through the network's material provider, so every
     * removal releases the materials held in the node's slots.
     */
    public static void remove(TransportNode<? extends NetworkItemModel> node, TransportNetwork network) {
        // AI controlled devices with movement enabled are only tracked as no collision nodes
        if(node.getNetworkComponent().isAiControlledDevice() && node.getNetworkComponent().getAiDeviceModel().getMovementConfig().isMovementEnabled()) {
            // the node is no collision
            network.removeNoCollisionAINode(node);
            node.getNetworkComponent().clearAllAndFreeMaterials(network.getMaterialProvider());
        } else {
            // An AI controlled device with movement disabled is tracked both as a no collision
            // node and as a regular node, so it has to be removed from both.
            if (node.getNetworkComponent().isAiControlledDevice()) {
                network.removeNoCollisionAINode(node);
            }
            network.removeNode(node);
            node.getNetworkComponent().clearAllAndFreeMaterials(network.getMaterialProvider());
        }
    }

    public static void add(TransportNode<? extends NetworkItemModel> node, TransportNetwork network) {
        // AI controlled devices with movement enabled are only tracked as no collision nodes
        if(node.getNetworkComponent().isAiControlledDevice() && node.getNetworkComponent().getAiDeviceModel().getMovementConfig().isMovementEnabled()) {
            // the node is no collision
            network.addNoCollisionAINode(node);
        } else {
            // This mirrors remove: a non-moving AI device is registered as a no collision node and
            // also as a regular node.
            if (node.getNetworkComponent().isAiControlledDevice()) {
                network.addNoCollisionAINode(node);
            }
            network.addNode(node);
        }
    }

    public static void updateConnectionPoints(TransportNode<? extends NetworkItemModel> node, TransportNetwork network) {
        network.updateConnectionPoints(node);
    }

    public static void addUndergroundPair(TransportNode<? extends NetworkItemModel> left, TransportNode<? extends NetworkItemModel> right, TransportNetwork network) {
        network.addUndergroundPair(left, right);
    }

    public static void removeUndergroundPair(TransportNode<? extends NetworkItemModel> left, TransportNode<? extends NetworkItemModel> right, TransportNetwork network) {
        network.removeUndergroundPair(left, right);
    }
}
