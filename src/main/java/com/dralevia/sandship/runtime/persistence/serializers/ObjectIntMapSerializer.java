/*
 * Kryo serializer for a libGDX ObjectIntMap that writes a variable-length count, every key, and
 * then every int value. Read gets the keys into a list first, then puts each value under the key
 * at the same position. Only final classes are kept as key hints from setGenerics. A kept hint
 * lets keys skip class tags, and write or read clears it for any non-empty map. Values are fixed
 * four-byte ints, not variable-length, in either branch.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.Iterator;

public class ObjectIntMapSerializer extends com.esotericsoftware.kryo.Serializer<ObjectIntMap> {
	private Class       genericKey;
	private Class       genericValue;
	/**
	 * Keeps the keys between read's key pass and value pass; it is cleared when each read begins.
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
	
	public void write (Kryo kryo, Output output, ObjectIntMap map) {
		int length = map.size;
		// Paired with readInt(true) in read; a map of 5 entries costs one byte here.
		output.writeInt(length, true);
		if (length == 0) {
			genericKey = null;
			genericValue = null;
			return;
		}
		// Keys through the hinted serializer carry no class id, so read must hold the same hint or
		// it will misparse the stream.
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
				kryo.writeClassAndObject(output, theKey);
			}
		}
		// The hint changes nothing for values; both branches use writeInt, and the branch only
		// clears the field.
		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			genericValue = null;
			for (ObjectIntMap.Values iter = map.values(); iter.hasNext();) {
				int value = iter.next();
				output.writeInt(value);
			}
		} else {
			for (ObjectIntMap.Values iter = map.values(); iter.hasNext();) {
				int value = iter.next();
				output.writeInt(value);
			}
		}
	}
	
	public ObjectIntMap read (Kryo kryo, Input input, Class<ObjectIntMap> type) {
		ObjectIntMap map = new ObjectIntMap();
		keys.clear();
		// Registered before its entries are read so that back-references from keys or values
		// resolve to this map.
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
				int value = input.readInt();
				// Pairing by index depends on write's key and value passes visiting entries in the
				// same order.
				map.put(keys.get(i), value);
			}
		} else {
			for (int i = 0; i < length; i++) {
				int value = input.readInt();
				map.put(keys.get(i), value);
			}
		}
		return map;
	}
	
}
