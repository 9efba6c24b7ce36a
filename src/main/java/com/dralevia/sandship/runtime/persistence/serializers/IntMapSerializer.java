/*
 * Kryo serializer that writes a libGDX IntMap as a variable-length entry count, then every key as
 * a fixed four-byte int, then every value, and reads them back in that order. setGenerics keeps
 * the key and value classes only when Kryo reports them final. Write and read clear those fields
 * as they use them, so a hint affects one map only. With a final value class, values go through
 * that class's serializer with just a null marker; otherwise each value carries its class.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class IntMapSerializer extends Serializer<IntMap> {
	private Class genericKey;
	private Class genericValue;
	private Array<Integer> keys = new Array<Integer>();

	{
		// Because nulls are not accepted, Kryo writes a null map itself, and write is never handed
		// null.
		setAcceptsNull(false);
	}

	/**
	 * A null generics array clears both hints. A non-final class leaves the field as it was.
	 */
	public void setGenerics (Kryo kryo, Class[] generics) {
		if (generics != null) {
			if (generics.length > 0 && kryo.isFinal(generics[0])) genericKey = generics[0];
			if (generics.length > 1 && kryo.isFinal(generics[1])) genericValue = generics[1];
		} else
			genericKey = genericValue = null;
	}

	public void write (Kryo kryo, Output output, IntMap map) {
		int length = map.size;
		// The count uses Kryo's variable-length positive encoding, so small maps cost one byte,
		// and read must call readInt(true) to match.
		output.writeInt(length, true);
		// An empty map writes only the count, but the hints are still cleared so they cannot carry
		// over to the next map.
		if (length == 0) {
			genericKey = null;
			genericValue = null;
			return;
		}
		if (genericKey != null) {
			Serializer keySerializer = kryo.getSerializer(genericKey);
			genericKey = null;
			// Both branches write keys identically, as fixed four-byte ints, so the key hint only
			// gets cleared here.
			for (IntMap.Keys iter = map.keys(); iter.hasNext;) {
				int theKey = iter.next();
				output.writeInt(theKey);
			}
		} else {
			for (IntMap.Keys iter = map.keys(); iter.hasNext;) {
				int theKey = iter.next();
				output.writeInt(theKey);
			}
		}
		if (genericValue != null) {
			Serializer valueSerializer = kryo.getSerializer(genericValue);
			genericValue = null;
			// Keys and values are written in separate passes, and read pairs them by position.
			for (IntMap.Values iter = map.values(); iter.hasNext();) {
				Object value = iter.next();
				kryo.writeObjectOrNull(output, value, valueSerializer);
			}
		} else {
			for (IntMap.Values iter = map.values(); iter.hasNext();) {
				Object value = iter.next();
				kryo.writeClassAndObject(output, value);
			}
		}
	}

	/**
	 * The map is registered as a reference before its entries are read, so an entry that points
	 * back to this map resolves to this instance.
	 */
	public IntMap read (Kryo kryo, Input input, Class<IntMap> type) {
		IntMap map = new IntMap();
		// keys is local to this call, so nested maps read by the same serializer cannot replace
		// the keys that pair with these values.
		Array<Integer> keys = new Array<Integer>();
		kryo.reference(map);
		int length = input.readInt(true);
		// Sizing to the stored count up front avoids rehashing while entries are put.
		map.ensureCapacity(length);

		int theKey;
		if (genericKey != null) {
			Serializer keySerializer = kryo.getSerializer(genericKey);
			genericKey = null;
			for (int i = 0; i < length; i++) {
				theKey = input.readInt();
				keys.add(theKey);
			}
		} else {
			for (int i = 0; i < length; i++) {
				theKey = input.readInt();
				keys.add(theKey);
			}
		}
		if (genericValue != null) {
			Class valueType = genericValue;
			Serializer valueSerializer = kryo.getSerializer(valueType);
			genericValue = null;
			for (int i = 0; i < length; i++) {
				Object value = kryo.readObjectOrNull(input, valueType, valueSerializer);
				// Value i goes under key i. For example, with count 2 and keys 7 then 9, the first
				// value is put under 7 and the second under 9.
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
}
