/*
 * Narrows ClassObject to Event subclasses. It defaults to Event itself and uses the same
 * serializer.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.persistence.serializers.ClassObjectSerializer;

@DefaultSerializer(ClassObjectSerializer.class)
public class EventClassObject extends ClassObject<Event> {

    public EventClassObject() {
        super(Event.class);
    }

    public EventClassObject(Class<? extends Event> clazz) {
        // The unchecked cast lets any Event subclass be stored under the Class<Event> type.
        super((Class<Event>) clazz);
    }

    @Override
    public EventClassObject set(ClassObject<Event> classObject) {
        // The cast holds because ClassObject.set returns this same instance.
        return (EventClassObject) super.set(classObject);
    }
}
