/*
 * A model component that keeps a list of world event names and answers whether given events match
 * it. An empty list counts as matching every event set.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class CompatibleWorldEvents extends ModelComponent {

    @EditorProperty(name = "Current active events", description = "Current active events")
    private Array<String> worldEvents = new Array<>();

    public Array<String> getWorldEvents() {
        return worldEvents;
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // Throws GdxRuntimeException before the cast below if the incoming component is not a
        // CompatibleWorldEvents.
        compatibleModelCheck(component, this);
        CompatibleWorldEvents incoming = (CompatibleWorldEvents) component;

        // Clearing first makes this list equal to the incoming one rather than merged with it.
        worldEvents.clear();
        worldEvents.addAll(incoming.worldEvents);
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns an instance with an empty list. ComponentPool follows copy with set to fill it.
        return (T) new CompatibleWorldEvents();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    public boolean isCompatible(String worldEvent) {
        // Passing false makes contains compare with equals rather than identity.
        return worldEvents.contains(worldEvent, false);
    }

    public boolean isCompatibleWithAny(Iterable<String> worldEvents) {
        // With no events listed, the result is true even when the argument is empty.
        if(this.worldEvents.size == 0) return true;

        for (String worldEvent : worldEvents) {
            if(isCompatible(worldEvent)) return true;
        }
        return false;
    }
}
