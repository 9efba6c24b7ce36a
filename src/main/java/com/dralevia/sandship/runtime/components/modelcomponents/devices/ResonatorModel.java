/*
 * Models a resonator that sits in the network without moving any material: process reports false
 * and clearAllAndFreeMaterials does nothing. Its editor values name the material component and an
 * everstone rate, while the runtime contribution rate comes only from configureSettings.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

public class ResonatorModel extends NetworkItemModel {

    /**
     * Stays 0 until configureSettings is called, and set does not copy it.
     */
    private transient float everstoneContributionPerSecond;

    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = MaterialModel.class, viewComponentType = MaterialView.class)
    @EditorProperty(description = "Component to produce", name = "Component to produce")
    private ComponentID materialID = ComponentIDLibrary.EngineComponents.EVERSTONEEC;

    @EditorProperty(description = "Everstone contribution to throughput", name = "Everstone contributions")
    private float everstonePerSecond = 2.5f;

    public ComponentID getMaterialID() {
        return materialID;
    }

    public void setMaterialID(ComponentID materialID) {
        this.materialID = materialID;
    }

    public float getEverstoneContributionPerSecond() {
        return everstoneContributionPerSecond;
    }

    /**
     * Takes the everstone contribution from the underwell level settings.
     */
    public void configureSettings(UnderwellLevelSettings settings) {
        everstoneContributionPerSecond = settings.getEverstonePerSecond();
    }

    @Override
    public boolean process(TransportNetwork network, float delta) {
        // Returns false without calling super, so none of the inherited transport processing runs
        // for this device.
        return false;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ResonatorModel();
    }

    @Override
    public <T extends Component> T set(T from) {
        super.set(from);
        compatibleModelCheck(from, this);
        ResonatorModel other = (ResonatorModel) from;
        this.everstonePerSecond = other.everstonePerSecond;
        // Assigns the reference, so both instances share the same ComponentID object.
        this.materialID = other.materialID;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    /**
     * Empty and without a super call, so clearing frees nothing and resets no inherited state.
     */
    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {

    }
}
