/*
 * Recipe device on a single tile that takes in and sends out materials only through centre belt
 * points. Once a recipe is active, materials whose ID is one of the recipe's output types are
 * accepted and go straight to the output list, skipping the ingredient handling. All other
 * materials follow the inherited recipe path. Every material is drawn on the always-middle rails.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class AssemblerModel extends RecipePassthroughDevice {

    private transient ObjectIntMap<ComponentID> materialMaxAmountMap = new ObjectIntMap<>();

    public AssemblerModel() {
    }

    @Override
    public <T extends Component> T init() {
        // Both slots are belt slots at track 0.5, differing in their first and last flags. Both
        // connection points are placed at the tile centre, (0, 0).
        TransportSlot inputBelt = new TransportSlot(this, true, 0, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
        TransportSlot outputBelt = new TransportSlot(this, false, 0, 0.5f, 1, true).transportType(DeviceTransportType.BELT);

        addConnectionPoint(this, 0, 0f, ConnectionPointType.HYBRID, inputBelt);
        addConnectionPoint(this, 0, 0f, ConnectionPointType.OUTPUT, outputBelt);

        // The device's own transport type is cleared after the slots have been given the belt
        // type.
        setTransportType(null);

        this.dontMixTemperatures = true;

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new AssemblerModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        // Only the compatibility check is added here; no assembler-specific editor field exists to
        // copy.
        super.set(component);
        Component.compatibleModelCheck(component, this);
        AssemblerModel assemblerModel = (AssemblerModel) component;


        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        materialMaxAmountMap.clear();
    }

    @Override
    protected void allocateRenderRail(TransportConnection fromConnection, EngineComponent<MaterialModel, MaterialView> materialComp) {
        // Every material, whatever connection it arrives on, is shown on the always-middle rails.
        materialComp.getModelComponent().setRenderRails(renderRails.middleAlways);
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> materialComp) {
        // Output-type materials are only redirected while a recipe is active; without one, every
        // material goes through the superclass.
        if (getActiveRecipe() != null) {
            if (outputMaterialTypes.containsKey(materialComp.getComponentID())) {
                outputMaterials.add(materialComp);
                // The early return skips super.onMaterialInput, so redirected materials never
                // reach the recipe input bookkeeping.
                allocateRenderRail(transportConnection, materialComp);
                return;
            }
        }
        super.onMaterialInput(network, transportConnection, materialComp);
    }

    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> component) {
        final boolean canAcceptMaterial = super.canAcceptMaterial(component);
        // The acceptance rule mirrors onMaterialInput, so recipe output types are also accepted
        // even when the superclass refuses them.
        return canAcceptMaterial || outputMaterialTypes.containsKey(component.getComponentID());
    }
}
