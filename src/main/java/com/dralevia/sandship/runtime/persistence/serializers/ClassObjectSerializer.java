/*
 * Stores a ClassObject as one nullable class name and rebuilds it by reflection on read.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.properties.ClassObject;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Writes the wrapped class by its full name, so the class itself needs no Kryo registration.
 */
public class ClassObjectSerializer extends Serializer<ClassObject> {
	@Override
	public void write (Kryo kryo, Output output, ClassObject object) {
		output.writeString(object.getClazz() == null ? null : object.getClazz().getName());
	}

	@Override
	public ClassObject read (Kryo kryo, Input input, Class<ClassObject> type) {
		String className = input.readString();
		// Created through Kryo even when no class was stored, so a null name reads back as a new
		// ClassObject rather than null.
		ClassObject classObject = kryo.newInstance(type);
		if (className != null) {
			try {
				// A name that no longer resolves to a class fails the whole read instead of
				// leaving the class unset.
				classObject.set(new ClassObject(ClassReflection.forName(className)));
			} catch (ReflectionException e) {
				throw new GdxRuntimeException("Unknown class in ClassObject: " + className, e);
			}
		}
		return classObject;
	}
}
