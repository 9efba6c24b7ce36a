/*
 * Builds a two-input mixer device on top of the recipe passthrough base, with two opposite side
 * inputs, one output and a pair of centred belt-type hand points. `init` creates the slots and
 * connection points, which every later method compares connections against by identity.
 * `onMaterialInput` records the ID of the last material that arrived on each side input. Once both
 * sides hold equal IDs, `getTransportTransactionState` reports a misuse jam. The jam lasts until
 * `clearAllAndFreeMaterials` or `reset` clears the recorded state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class MixerModel extends RecipePassthroughDevice {


    /**
     * Side input points, kept so incoming connections can be matched by reference; `reset` nulls
     * them and `init` creates them again.
     */
    private transient ConnectionPoint connectionPoint1;
    private transient ConnectionPoint connectionPoint2;
    private transient ConnectionPoint handInputConnectionPoint;
    private transient ConnectionPoint handOutputConnectionPoint;

    /**
     * ID of the material that most recently entered through `connectionPoint1`, or null when none
     * has arrived since the last clear.
     */
    private transient ComponentID inputMaterial1;
    private transient ComponentID inputMaterial2;

    /**
     * Latched to true once both inputs carry equal IDs; `onMaterialInput` never sets it back to
     * false.
     */
    private transient boolean sameInput;

    @Override
    public <T extends Component> T init() {
        // Slot indices 0 to 4 are all distinct, and the second argument is true exactly for the
        // slots wired to INPUT points.
        TransportSlot inputSlot1 = new TransportSlot(this, true, 0, 0, 1, false);
        TransportSlot inputSlot2 = new TransportSlot(this, true, 1, 0, 1, false);
        TransportSlot slotOutput1 = new TransportSlot(this, false, 2, 0, 1, true);
        TransportSlot handInputSlot =
                new TransportSlot(this, true, 3, 0.5f, 1, true).transportType(DeviceTransportType.BELT);
        TransportSlot handOutputSlot =
                new TransportSlot(this, false, 4, 0.5f, 1, true).transportType(DeviceTransportType.BELT);

        // The two inputs sit half a tile north and south of centre and link to the tiles at (0,1)
        // and (0,-1); the output links east at (1,0).
        connectionPoint1 = addConnectionPoint(this, 0, 0.5f, ConnectionPointType.INPUT, inputSlot1)
                .tileLink(0, 1, Orientation.SOUTH);
        connectionPoint2 = addConnectionPoint(this, 0, -0.5f, ConnectionPointType.INPUT, inputSlot2)
                .tileLink(0, -1, Orientation.NORTH);
        addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, slotOutput1)
                .tileLink(1, 0, Orientation.EAST);
        // Hand points sit at the device centre and get no tile link.
        handInputConnectionPoint = addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, handInputSlot);
        handOutputConnectionPoint = addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, handOutputSlot);

        // Lets materials that match no recipe enter as well.
        setAllowNonRecipeMaterials(true);
        tempJamAndDelayMaterialsBasedOnTrack = true;
        return super.init();
    }

    /**
     * Picks the half-rail a material is drawn on from the point it came in through; materials
     * arriving at a hand point keep whatever rails they already had.
     */
    @Override
    protected void allocateRenderRail(TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
        // A null connection means no point of entry, so the material is drawn on the rail that
        // begins at the centre.
        if (connection == null) {
            material.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfNothingThenStraight);
        } else if (connection.getToPoint() == connectionPoint1) {
            material.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfStraightTopMiddle);
        } else if (connection.getToPoint() == connectionPoint2) {
            material.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfStraightBottomMiddle);
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new MixerModel();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        MixerModel mixerModel = (MixerModel) other;
        return (T) this;
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
        super.onMaterialInput(network, connection, material);
        // With no connection there is no point to attribute the material to, so nothing is
        // recorded; the base handling above has already run.
        if (connection == null) return;

        ConnectionPoint toPoint = connection.getToPoint();

        // The hand input is not tracked, so only the two side inputs take part in the jam check.
        if (toPoint == connectionPoint1) {
            this.inputMaterial1 = material.getComponentID();
        } else if (toPoint == connectionPoint2) {
            this.inputMaterial2 = material.getComponentID();
        }

        // Compares IDs with `ComponentID.equals`, so the same kind of material fed into both sides
        // latches the jam. For example, with A then A the flag is set, while with A then B it is
        // not. The null check covers the case where side 1 has not been filled yet.
        if (inputMaterial1 != null && inputMaterial1.equals(inputMaterial2)) {
            sameInput = true;
        }
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);
        inputMaterial1 = null;
        inputMaterial2 = null;
        sameInput = false;
    }

    @Override
    public void reset() {
        super.reset();
        inputMaterial1 = null;
        inputMaterial2 = null;
        // Connection points are rebuilt by `init`, so dropping them here is safe only if `init`
        // runs again before the device is used.
        connectionPoint1 = null;
        connectionPoint2 = null;
        handInputConnectionPoint = null;
        handOutputConnectionPoint = null;
        sameInput = false;
    }

    @Override
    public TransportTransactionStatus getTransportTransactionState(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
        // The jam overrides the base state: parameter 0 carries the offending material's ID, and
        // the base status is not consulted at all.
        if (sameInput) {
            return network.status(Filtering.TransportTransactionState.JAMMED_MISUSE_OF_INPUTS).param(0, materialEngineComponent.getComponentID());
        }

        return super.getTransportTransactionState(network, materialEngineComponent);
    }
}
