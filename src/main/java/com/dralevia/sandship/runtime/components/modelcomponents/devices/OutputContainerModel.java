/*
 * Acts as an end-point container that consumes everything delivered to it. Each input-slot pass
 * empties every occupied slot. Only the first material after a clear has its ID cloned and stored,
 * and on a non-server run in the right thread that ID is announced with a
 * `MaterialEnteredExporterEvent`. Each `processMaterials` call frees at most one owned material
 * whose track has reached 1. A listener registered in `init` counts inputs for the rate calculator
 * and keeps `connectedToBelt` in step with the belt slot's connection state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.transport_network.MaterialEnteredExporterEvent;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

/**
 * Output container that records the first material it receives and frees materials that reach the end of their track.
 */
public class OutputContainerModel extends ContainerModel {

    /**
     * Stays null until the first material is taken; `reset` and `clearAllAndFreeMaterials` set it
     * back to null so the next material is recorded and announced again.
     */
    private transient ComponentID materialComponentECID;
    private transient TransportSlot beltSlot;
    private transient TransportSlot handSlot;

    public OutputContainerModel() {
    }

    public ComponentID getMaterialComponentECID() {
        return materialComponentECID;
    }

    public void setMaterialComponentECID(ComponentID materialComponentECID) {
        this.materialComponentECID = materialComponentECID;
    }

    /**
     * Every occupied input slot is emptied on each pass, whether or not its material is the one
     * being recorded.
     */
    @Override
    protected void processInputSlots(TransportNetwork transportNetwork, float delta) {
        int size = getInputSlots().size;
        for (int idx = 0; idx < size; idx++) {
            TransportSlot inputSlot = getInputSlots().get(idx);

            if(!inputSlot.isEmpty()) {
                // Only the first material is recorded; later materials are discarded without any
                // event.
                if(materialComponentECID == null) {
                    materialComponentECID = ComponentID.clone(inputSlot.getMaterialComponent().getComponentID());

                    // The event goes out only on a non-server run and only from the thread
                    // `isOnRightThread` accepts; in other cases the ID is still stored.
                    if(!SandshipRuntime.isServer && SandshipRuntime.isOnRightThread()) {
                        MaterialEnteredExporterEvent materialEnteredExporterEvent = SandshipRuntime.Events.obtainFreeEvent(
                                MaterialEnteredExporterEvent.class);
                        materialEnteredExporterEvent.setMaterialID(materialComponentECID);
                        SandshipRuntime.Events.fireEvent(materialEnteredExporterEvent);
                    }
                }

                // Clearing the slot reference lets the slot accept its next material on the
                // following pass.
                inputSlot.setMaterialComponent(null);
            }
        }
    }

    /**
     * Runs the base material processing first, then removes at most one finished material per
     * call.
     */
    @Override
    protected void processMaterials(TransportNetwork transportNetwork, float delta) {
        super.processMaterials(transportNetwork, delta);

        // clear out the first material that has reached the end of its track
        for (int idx = 0 ; idx < ownedMaterials.size ; idx++) {
            EngineComponent<MaterialModel,MaterialView> comp = ownedMaterials.orderedItems().get(idx);
            // A track value of 1 or more means the material has reached the end of its path.
            if(comp.modelComponent.getTrack() >= 1f) {
                // remove it from our list and send it back to the material pool
                ownedMaterials.remove(comp);
                // Ownership passes back to the network's material provider, which frees the
                // material.
                transportNetwork.getMaterialProvider().free(comp);
                // Returning right after `remove` keeps the loop from continuing over the changed
                // list; any other finished materials wait for later calls.
                return;
            }
        }
    }

    @Override
    public <T extends Component> T init() {
        // The belt slot (index 0) sits on the left edge and links to the tile at (-1,0); the hand
        // slot (index 2) sits at the centre with no tile link.
        this.beltSlot = new TransportSlot(this, true, 0, 0, 1, false);
        this.setBeltSlot(this.beltSlot);
        this.handSlot = new TransportSlot(this, true, 2, 0, 1, true);
        addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, this.getBeltSlot())
                .tileLink(-1, 0, Orientation.EAST);
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, this.handSlot);

        // The listener shares the container's `rateCalculator` and `connectedToBelt` fields, so
        // rate and belt status update from transport callbacks rather than from the processing
        // loop.
        this.transportListeners.add(new TransportListenerAdapter(){
            // Each input adds 1 no matter which slot it came through.
            @Override
            public void onMaterialInput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialCompToAdd) {
                // count incoming materials for the rate calculation
                rateCalculator.add(1);
            }

            @Override
            public void onPostSlotConnect(TransportConnection connection, boolean fromNodeEvent) {
                super.onPostSlotConnect(connection, fromNodeEvent);
                // the belt slot has been connected to
                if(connection.getToSlot() ==  beltSlot) {
                    // Only connections to the belt slot change the flag; hand connections leave it
                    // as it is.
                    connectedToBelt = true;
                }
            }

            @Override
            public void onPostSlotDisconnect(TransportConnection connection, boolean fromNodeEvent) {
                super.onPostSlotDisconnect(connection, fromNodeEvent);
                // the belt slot has been disconnected from
                if(connection.getToSlot() ==  beltSlot) {
                    connectedToBelt = false;
                }
            }
        });
        // Slots and listeners are set up before the base `init` runs.
        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new OutputContainerModel();
    }

    /**
     * No fields of this class are copied; only the base state is set.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        this.materialComponentECID = null;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);

        // Dropping the recorded ID means the next material to arrive is recorded and announced as
        // a first arrival.
        this.materialComponentECID = null;
    }
}
