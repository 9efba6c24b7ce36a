/*
 * Models a container whose material can be chosen, and whose pipe or belt transport type follows
 * that choice while the container has no links. The chosen id is stored through ComponentID.clone
 * and cleared on reset. The two-argument setter borrows the material from the network's material
 * provider and reads its pipeable and beltable flags. It then frees the material again. A helper
 * also reports whether any slot in an array is empty.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;

@ComponentProperty(isAbstract = true)
public class ConfigurableContainerModel extends ContainerModel {

    /**
     * Marked transient, and null means no material has been chosen.
     */
    private transient ComponentID materialComponentId;

    public ComponentID getMaterialComponentId () {
        return materialComponentId;
    }

    public void setMaterialComponentId (ComponentID materialComponentId) {
        // Stores ComponentID.clone of the argument, not the argument itself; passing null clears
        // the selection.
        this.materialComponentId = materialComponentId != null ? ComponentID.clone(materialComponentId) : null;
    }

    public void setMaterialComponentId (ComponentID materialComponentId, TransportNetwork network) {
        this.materialComponentId = materialComponentId != null ? ComponentID.clone(materialComponentId) : null;

        // Clearing the selection leaves the transport type as it was.
        if (materialComponentId == null) {
            return;
        }

        // If the node at this position already links to something else, only the id changes and
        // the transport type stays as it is.
        if (network.getNodeAt(this.getPosition()).isConnectedToSomethingElse()) {
            return;
        }

        // The material is borrowed from the provider and handed back with free() below. Both early
        // returns come before this call, so they leave nothing borrowed.
        final EngineComponent materialComponent = network.getMaterialProvider().get(materialComponentId);

        // Pipeable takes priority: a material with both flags gets PIPE, and one with neither flag
        // leaves the type unchanged.
        if (((MaterialModel) materialComponent.modelComponent).isPipeable) {
            setTransportType(DeviceTransportType.PIPE);
        } else if (((MaterialModel) materialComponent.modelComponent).isBeltable) {
            setTransportType(DeviceTransportType.BELT);
        }

        network.getMaterialProvider().free(materialComponent);
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

    @Override
    public <T extends Component> T set (T component) {
        return super.set(component);
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new ConfigurableContainerModel();
    }

    @Override
    public void reset () {
        super.reset();

        materialComponentId = null;
    }

    /**
     * Returns true at the first empty slot found; an empty array gives false.
     */
    protected boolean hasEmptySlots(Array<TransportSlot> multiInSlots) {
        for (TransportSlot multiInSlot : multiInSlots) {
            if (multiInSlot.isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
