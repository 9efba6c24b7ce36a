/*
 * Decides whether a splitter takes a material from one of its input connections, alternating
 * between top and bottom inputs when both are busy. The splitter's buffer must first accept the
 * material, and a splitter with exactly one input connection then always accepts. Otherwise the
 * incoming connections are scanned to see whether each side has a connection with an item ready to
 * move. With both sides busy, only the side named by the splitter's toggle may insert, and only if
 * the buffer can take for that side. Otherwise the asking connection passes if it is ready itself.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;

public class ToSplitterFilter extends MaterialToFilter<NetworkItemModel, SplitterModel> {

    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, SplitterModel> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        // All connections entering the splitter, not only the one asking.
        Array<TransportConnection> readIterator = connection.getToNode().getConnectionsIn();
        SplitterModel splitterModel = connection.getToNode().getNetworkComponent();

        boolean canBufferAccept = splitterModel.canAcceptMaterial(materialModelMaterialViewEngineComponent);

        if (!canBufferAccept) {
            return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
        }

        // With exactly one input there is nothing to alternate with.
        if (readIterator.size == 1) {
            return network.status(TransportTransactionState.OK);
        }

        boolean topInputHasConnections = false;
        boolean bottomInputHasConnections = false;
        for (TransportConnection inputConnection : readIterator) {
            if (!topInputHasConnections) {
                boolean isTopSide = false;
                // A connection is on the top side when it ends at the top input point or the top
                // hand point; the bottom test below works the same way.
                if (inputConnection.getToPoint() == splitterModel.getTopPointIn() || inputConnection.getToPoint() == splitterModel.getHandTopPointIn()) isTopSide = true;

                // A connection counts as busy only when its source slot holds an item and it has
                // material to connect, either dynamically or statically.
                if (inputConnection.hasItemInFromSlot() && (inputConnection.hasMaterialToConnectDynamic() || inputConnection.hasMaterialToConnectStatic()) && isTopSide) {
                    topInputHasConnections = true;
                }
            }

            if (!bottomInputHasConnections) {
                boolean isBottomSide = false;
                if (inputConnection.getToPoint() == splitterModel.getBottomPointIn() || inputConnection.getToPoint() == splitterModel.getHandBottomPointIn()) isBottomSide = true;

                if (inputConnection.hasItemInFromSlot() && (inputConnection.hasMaterialToConnectDynamic() || inputConnection.hasMaterialToConnectStatic()) && isBottomSide) {
                    bottomInputHasConnections = true;
                }
            }

            // Early exit in case we have input from both sides
            if (topInputHasConnections && bottomInputHasConnections) {
                break;
            }
        }

        if (topInputHasConnections && bottomInputHasConnections) {
            // The toggle names the side whose turn it is; it is only read here, never flipped.
            boolean nextInputIsTop = splitterModel.isTopInputToggle();

            boolean topSideInsert = false;

            if (connection.getToPoint() == splitterModel.getTopPointIn() || connection.getToPoint() == splitterModel.getHandTopPointIn()) topSideInsert = true;

            boolean bottomSideInsert = false;
            if (connection.getToPoint() == splitterModel.getBottomPointIn() || connection.getToPoint() == splitterModel.getHandBottomPointIn()) bottomSideInsert = true;

            // Starts true, so for the side in turn the & below leaves just canBufferTakeMaterial's
            // answer; with the toggle on top and both sides busy, a top connection gets the buffer
            // check while a bottom one is jammed even with a valid material.
            boolean canTakePositiveInput = true;

            // If we can receive the material
            if ((nextInputIsTop && topSideInsert) || (!nextInputIsTop && bottomSideInsert)) {

                // we need to check where to place the material
                canTakePositiveInput = canTakePositiveInput & splitterModel.canBufferTakeMaterial(nextInputIsTop);
            } else {
                // false initial state to automatically jam this input source
                // this is about correct material that comes from different place
                canTakePositiveInput = false;
            }

            if (canTakePositiveInput) {
                return network.status(TransportTransactionState.OK);
            } else {
                return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
            }

        } else {
            // With one side busy or neither, the asking connection passes when it is itself ready,
            // whichever side it is on.
            if (connection.hasItemInFromSlot() && (connection.hasMaterialToConnectDynamic() || connection.hasMaterialToConnectStatic())) {
                return network.status(TransportTransactionState.OK);
            } else {
                return network.status(TransportTransactionState.TEMPORALLY_JAMMED);
            }
        }
    }
}
