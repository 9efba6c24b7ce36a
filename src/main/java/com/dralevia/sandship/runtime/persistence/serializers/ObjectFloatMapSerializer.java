/*
 * Kryo serializer for a libGDX ObjectFloatMap. Write emits a variable-length count, then all keys,
 * then all values. Read rebuilds the map by pairing the n-th key with the n-th value. A final key
 * class from setGenerics lets keys be written without class tags. Each float is written as a plain
 * four-byte value in both branches, and the hints are cleared after one non-empty map is written
 * or read.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.Iterator;

public class ObjectFloatMapSerializer extends com.esotericsoftware.kryo.Serializer<ObjectFloatMap> {
	private Class       genericKey;
	private Class       genericValue;
	/**
	 * Holds the keys from read's first pass until the value pass pairs them by index. Read clears
	 * it at the start.
	 */
	private Array<Object> keys = new Array<Object>();
	
	{
		setAcceptsNull(false);
	}
	
	public void setGenerics (Kryo kryo, Class[] generics) {
		if (generics != null) {
			if (generics.length > 0 && kryo.isFinal(generics[0])) genericKey = generics[0];
			if (generics.length > 1 && kryo.isFinal(generics[1])) genericValue = generics[1];
		} else
			genericKey = genericValue = null;
	}
	
	public void write (Kryo kryo, Output output, ObjectFloatMap map) {
		int length = map.size;
		// Read must use readInt(true) to decode this variable-length count.
		output.writeInt(length, true);
		if (length == 0) {
			genericKey = null;
			genericValue = null;
			return;
		}
		// With a final key class, keys carry only a null marker, so read must see the same hint to
		// take the matching branch.
		if (genericKey != null) {
			Serializer keySerializer = kryo.getSerializer(genericKey);
			genericKey = null;
			for (Iterator iter = map.keys().iterator(); iter.hasNext();) {
				Object theKey = iter.next();
				kryo.writeObjectOrNull(output, theKey, keySerializer);
			}
		} else {
			for (Iterator iter = map.keys().iterator(); iter.hasNext();) {
				Object theKey = iter.next();
				// Without a hint, each key is prefixed with its class, so read can recreate any
				// key type.
				kryo.writeClassAndObject(output, theKey);
			}
		}
		// Both value branches write the float the same way; the value hint is only cleared.
		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			genericValue = null;
			for (ObjectFloatMap.Values iter = map.values(); iter.hasNext();) {
				float value = iter.next();
				output.writeFloat(value);
			}
		} else {
			for (ObjectFloatMap.Values iter = map.values(); iter.hasNext();) {
				float value = iter.next();
				output.writeFloat(value);
			}
		}
	}
	
	public ObjectFloatMap read (Kryo kryo, Input input, Class<ObjectFloatMap> type) {
		ObjectFloatMap map = new ObjectFloatMap();
		keys.clear();
		// Registering the map before reading its keys lets a key that refers back to this map
		// resolve to this instance.
		kryo.reference(map);
		int length = input.readInt(true);
		map.ensureCapacity(length);
		
		Object theKey;
		if (genericKey != null) {
			Class keyType = genericKey;
			Serializer keySerializer = kryo.getSerializer(keyType);
			genericKey = null;
			for (int i = 0; i < length; i++) {
				theKey = kryo.readObjectOrNull(input, keyType, keySerializer);
				keys.add(theKey);
			}
		} else {
			for (int i = 0; i < length; i++) {
				theKey = kryo.readClassAndObject(input);
				keys.add(theKey);
			}
		}
		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			genericValue = null;
			for (int i = 0; i < length; i++) {
				float value = input.readFloat();
				// With count 3, the keys a, b, c are read first, then the three floats are put
				// under a, b and c in turn.
				map.put(keys.get(i), value);
			}
		} else {
			for (int i = 0; i < length; i++) {
				float value = input.readFloat();
				map.put(keys.get(i), value);
			}
		}
		return map;
	}
	
}
