/*
 * Carries one material engine component, which pairs a MaterialModel with its MaterialView, as an
 * event payload that can be set, read and cleared.
 */
package com.dralevia.sandship.runtime.events.transport_network;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialMeltEvent extends Event {
    private EngineComponent<MaterialModel, MaterialView> materialEC;

    public EngineComponent<MaterialModel, MaterialView> getMaterialEC() {
        return materialEC;
    }

    /**
     * Stores the component by reference; a later call replaces it.
     */
    public void set(EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {
        this.materialEC = materialModelMaterialViewEngineComponent;
    }

    /**
     * Drops the material reference so a reset event keeps no component alive, and getMaterialEC
     * returns null until set is called again.
     */
    @Override
    public void reset() {
        materialEC = null;
    }
}
