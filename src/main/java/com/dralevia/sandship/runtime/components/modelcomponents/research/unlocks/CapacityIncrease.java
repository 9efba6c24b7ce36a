/*
 * Research reward that raises a capacity. capacityType chooses which of COIN, SUBSTANCE or
 * WAREHOUSE changes, and newCapacity is the value, labelled in the editor as the capacity to
 * increase to. unlock passes this object in a CapIncreaseEvent through the event module.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class CapacityIncrease extends ResearchUnlock {


    /**
     * Deprecated, and set does not transfer it.
     */
    @Deprecated
    public UIResourceDescriptor capacityIcon;

    @EditorProperty(description = "Capacity type", name = "Type")
    public CapacityType capacityType;

    /**
     * An absolute target rather than an amount to add, per its editor description. It defaults to
     * 0, and capacityType defaults to null.
     */
    @EditorProperty(description = "New capacity to increase to", name = "New Capacity")
    public int newCapacity;

    public int getNewCapacity () {
        return newCapacity;
    }

    public void setNewCapacity (int newCapacity) {
        this.newCapacity = newCapacity;
    }

    public CapacityType getCapacityType () {
        return capacityType;
    }

    public void setCapacityType (CapacityType capacityType) {
        this.capacityType = capacityType;
    }

    @Override
    public <T extends Component> T copy () {
        CapacityIncrease capacityIncrease = new CapacityIncrease();
        return (T) capacityIncrease;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        CapacityIncrease capacityIncrease = (CapacityIncrease)component;
        newCapacity = capacityIncrease.getNewCapacity();
        capacityType = capacityIncrease.getCapacityType();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        CapIncreaseEvent event = events.obtainFreeEvent(CapIncreaseEvent.class);
        // The event is filled before firing so listeners see both the type and the value.
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
