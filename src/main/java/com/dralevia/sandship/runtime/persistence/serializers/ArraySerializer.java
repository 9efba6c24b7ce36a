/*
 * Serializes libGDX Arrays for Kryo. Kryo calls setGenerics before a write or read, and that call
 * stores the element class only when it is final. The next write or read then uses the stored
 * class and clears it. Without one, every item is written with its class.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Layout is a varint size, the ordered flag, then every item. With a final element type known
 * from the field's generics only the items are written, otherwise each item with its class.
 */
public class ArraySerializer extends Serializer<Array> {
	/**
	 * Set only by setGenerics and cleared by the first write or read that uses it, so it covers a
	 * single array.
	 */
	private Class genericType;

	{
		// Kryo writes and reads the null marker itself, so write and read never see a null Array.
		setAcceptsNull(false);
	}

	public void setGenerics (Kryo kryo, Class[] generics) {
		if (generics != null && generics.length > 0 && kryo.isFinal(generics[0])) genericType = generics[0];
		else genericType = null;
	}

	public void write (Kryo kryo, Output output, Array array) {
		int length = array.size;
		output.writeInt(length, true);
		output.writeBoolean(array.ordered);
		// Example: for an Array<String> field the element type is final, so items go out without
		// class ids. For Array<Object> each item carries its class.
		if (genericType != null) {
			Serializer serializer = kryo.getSerializer(genericType);
			// Cleared before the items are written, so an Array nested among them does not pick up
			// this element type.
			genericType = null;
			for (int i = 0; i < length; i++) {
				kryo.writeObjectOrNull(output, array.get(i), serializer);
			}
		} else {
			for (int i = 0; i < length; i++) {
				kryo.writeClassAndObject(output, array.get(i));
			}
		}
	}

	public Array read (Kryo kryo, Input input, Class<Array> type) {
		Array array = new Array();
		// Registered before any item is read, so an item that refers back to this array resolves
		// to it.
		kryo.reference(array);
		int length = input.readInt(true);
		array.ordered = input.readBoolean();
		array.ensureCapacity(length);
		if (genericType != null) {
			Class elementClass = genericType;
			Serializer serializer = kryo.getSerializer(elementClass);
			genericType = null;
			for (int i = 0; i < length; i++) {
				array.add(kryo.readObjectOrNull(input, elementClass, serializer));
			}
		} else {
			for (int i = 0; i < length; i++) {
				array.add(kryo.readClassAndObject(input));
			}
		}
		return array;
	}
}
