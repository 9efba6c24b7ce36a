/*
 * Research reward that unlocks one material. materialId names an engine component of MaterialModel
 * type, and unlock wraps this object in a MaterialUnlockEvent fired through the event module. copy
 * gives a blank instance, and set then copies materialId after the base class copies the icon.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.MaterialUnlockEvent;

public class MaterialUnlock extends ResearchUnlock {

    /**
     * Null until chosen, since the field has no initial value.
     */
    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = MaterialModel.class)
    @EditorProperty(description = "Material EC to unlock", name = "Material")
    public ComponentID materialId;

    public ComponentID getMaterialId () {
        return materialId;
    }

    public void setMaterialId (ComponentID materialId) {
        this.materialId = materialId;
    }

    @Override
    public <T extends Component> T copy () {
        MaterialUnlock materialUnlock = new MaterialUnlock();
        return (T) materialUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        MaterialUnlock materialUnlock = (MaterialUnlock)component;
        materialId = materialUnlock.getMaterialId();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        MaterialUnlockEvent event = events.obtainFreeEvent(MaterialUnlockEvent.class);
        // Set before firing so that listeners get this unlock's material.
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
