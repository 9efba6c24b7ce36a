/*
 * Kryo serializer for a libGDX ObjectMap that writes a variable-length count, all keys, then all
 * values, and reads them back pairing keys and values by position. setGenerics does not store
 * hints in fields: it pushes a key/value class pair onto a queue. Each write or read takes the
 * most recently pushed pair from the back. When nothing is queued, both hints are null and every
 * key and value is written with its class. A final class hint lets entries be written through that
 * class's serializer with only a null marker.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.Iterator;

/** Creates a new {@link ObjectMap}. Serializers for final key and value types are obtained using
 * {@link Kryo#getSerializer(Class)}. */
public class ObjectMapSerializer extends Serializer<ObjectMap> {
	/**
	 * Pending hint pairs, one per setGenerics call. They are taken from the back, so the queue
	 * acts as a stack.
	 */
	private Queue<GenericKeyValueWrapper> keyValues = new Queue<GenericKeyValueWrapper>();
	
	{
		setAcceptsNull(false);
	}
	
	/**
	 * Non-final classes become null inside the pair, so each call pushes exactly one pair, even
	 * for a null generics array.
	 */
	public void setGenerics (Kryo kryo, Class[] generics) {
		Class genericKey = null;
		Class genericValue = null;
		if (generics != null) {
			if (generics.length > 0 && kryo.isFinal(generics[0])) genericKey = generics[0];
			if (generics.length > 1 && kryo.isFinal(generics[1])) genericValue = generics[1];
		}
		keyValues.addLast(new GenericKeyValueWrapper(genericKey, genericValue));
	}
	
	public void write (Kryo kryo, Output output, ObjectMap map) {
		int length = map.size;
		
		Class genericKey = null;
		Class genericValue = null;
		
		Queue<GenericKeyValueWrapper> keyValues = this.keyValues;
		// The pair is taken before any entries are written, so pairs pushed while writing nested
		// maps never sit beneath this map's pair.
		if (keyValues.size > 0) {
			GenericKeyValueWrapper wrapper = keyValues.removeLast();
			genericKey = wrapper.getGenericKey();
			genericValue = wrapper.getGenericValue();
		}

		output.writeInt(length, true);

		// An empty map writes only the count. Its pair has already been taken, so the queue stays
		// balanced.
		if (length == 0) {
			return;
		}

		if (genericKey != null) {
			Serializer keySerializer = kryo.getSerializer(genericKey);
			// Keys and values are written in separate passes; read relies on both iterators
			// visiting entries in the same order.
			for ( Iterator iter = map.keys().iterator(); iter.hasNext(); ) {
				Object theKey = iter.next();
				kryo.writeObjectOrNull(output, theKey, keySerializer);
			}
		} else {
			for ( Iterator iter = map.keys().iterator(); iter.hasNext(); ) {
				Object theKey = iter.next();
				kryo.writeClassAndObject(output, theKey);
			}
		}


		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			for ( Iterator iter = map.values().iterator(); iter.hasNext(); ) {
				Object value = iter.next();
				kryo.writeObjectOrNull(output, value, valueSerializer);
			}
		} else {
			for ( Iterator iter = map.values().iterator(); iter.hasNext(); ) {
				Object value = iter.next();
				kryo.writeClassAndObject(output, value);
			}
		}

	}
	
	public ObjectMap read (Kryo kryo, Input input, Class<ObjectMap> type) {
		Class genericKey = null;
		Class genericValue = null;

		Queue<GenericKeyValueWrapper> keyValues = this.keyValues;
		// Mirrors write: the pair is taken first, so read must see the same setGenerics calls in
		// the same order as write did.
		if (keyValues.size > 0) {
			GenericKeyValueWrapper wrapper = keyValues.removeLast();
			genericKey = wrapper.getGenericKey();
			genericValue = wrapper.getGenericValue();
		}

		ObjectMap map = new ObjectMap();
		// A local list, so maps read while this map's values are read cannot disturb these keys.
		Array<Object> keys = new Array<Object>();
		// Registering before the entries are read makes back-references to this map resolve to
		// this instance.
		kryo.reference(map);
		int length = input.readInt(true);
		map.ensureCapacity(length);


		if (genericKey != null) {
			Serializer keySerializer = kryo.getSerializer(genericKey);
			for (int i = 0; i < length; i++) {
				Object theKey = kryo.readObjectOrNull(input, genericKey, keySerializer);
				keys.add(theKey);
			}
		} else {
			for (int i = 0; i < length; i++) {
				Object theKey = kryo.readClassAndObject(input);
				keys.add(theKey);
			}
		}

		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			for (int i = 0; i < length; i++) {
				Object value = kryo.readObjectOrNull(input, genericValue, valueSerializer);
				// For count 2 with keys "a" then "b", the first value read is put under "a" and
				// the second under "b".
				map.put(keys.get(i), value);
			}
		} else {
			for (int i = 0; i < length; i++) {
				Object value = kryo.readClassAndObject(input);
				map.put(keys.get(i), value);
			}
		}
		return map;
	}
	
	/**
	 * Immutable holder for one setGenerics call's key and value classes; either may be null when
	 * that class was not final or not given.
	 */
	private static class GenericKeyValueWrapper {
		
		private final Class genericKey;
		private final Class genericValue;
		
		public GenericKeyValueWrapper(Class genericKey, Class genericValue) {
			this.genericKey = genericKey;
			this.genericValue = genericValue;
		}
		
		public Class getGenericKey () {
			return genericKey;
		}
		
		public Class getGenericValue () {
			return genericValue;
		}
	}
	
}
