/*
 * Wraps a Class reference so it can be stored as a property, serialized through the Kryo
 * serializer named in the annotation. Equality and hash follow the wrapped class, and set copies
 * the reference from another wrapper.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.persistence.serializers.ClassObjectSerializer;

@DefaultSerializer(ClassObjectSerializer.class)
public class ClassObject<T> {

    private Class<T> clazz;

    public ClassObject() {
        // The no-arg form falls back to Event through an unchecked cast, whatever T is.
        clazz = (Class<T>) Event.class; //Base class, might be overridden
    }

    public ClassObject(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    @Override
    public String toString() {
        if(clazz != null) {
            return clazz.getSimpleName();
        }
        return "null";
    }

    @Override
    public boolean equals(Object obj) {
        // Any ClassObject subtype compares by its wrapped class. A null class on this side gives
        // false, even against another wrapper holding null.
        if (obj instanceof ClassObject) {
            if (clazz != null) {
                return clazz.equals(((ClassObject<?>) obj).clazz);
            }
        }

        return false;
    }

    @Override
    public int hashCode () {
        return clazz == null ? 0 : clazz.hashCode();
    }

    public ClassObject<T> set(ClassObject<T> classObject) {
        this.clazz = classObject.clazz;
        return this;
    }
}
