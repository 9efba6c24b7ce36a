package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.properties.EnumObject;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Writes the enum class name, then the constant's name (null when unset), so neither needs a Kryo
 * registration and reordering constants does not change stored data.
 */
public class EnumObjectSerializer extends Serializer<EnumObject> {
	@Override
	public void write (Kryo kryo, Output output, EnumObject object) {
		output.writeString(object.getEnumClass().getName());
		output.writeString(object.getEnumValue() == null ? null : object.getEnumValue().name());
	}

	@Override
	public EnumObject read (Kryo kryo, Input input, Class<EnumObject> type) {
		String className = input.readString();
		String valueName = input.readString();
		try {
			Class enumClass = ClassReflection.forName(className);
			return new EnumObject(enumClass, valueName == null ? null : Enum.valueOf(enumClass, valueName));
		} catch (ReflectionException e) {
			throw new GdxRuntimeException("Unknown enum class in EnumObject: " + className, e);
		}
	}
}
