/*
 * Wraps an enum class together with one of its values so the pair can be stored as a property,
 * serialized through the Kryo serializer named in the annotation. Lombok generates equals,
 * hashCode and toString from both fields.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.persistence.serializers.EnumObjectSerializer;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@DefaultSerializer(EnumObjectSerializer.class)
@EqualsAndHashCode
@ToString
public class EnumObject<E extends Enum> {

    private Class<E> enumClass;
    private E enumValue;

    public EnumObject() {
        // The no-arg form starts with the Enum base class and a null value, through a raw cast.
        enumClass = (Class<E>) (Class) Enum.class; //Base class, might be overridden
    }

    public EnumObject(Class<E> enumClass, E enumValue) {
        this.enumClass = enumClass;
        this.enumValue = enumValue;
    }

    public Class<E> getEnumClass() {
        return enumClass;
    }

    public E getEnumValue() {
        return enumValue;
    }

    /**
     * Copies both references, so the class and the value always come from the same source.
     */
    public EnumObject<E> set(EnumObject<E> enumObject) {
        this.enumClass = enumObject.enumClass;
        this.enumValue = enumObject.enumValue;
        return this;
    }
}
