package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * A map keyed by ComponentID in which the meta data of a key does not count: an ink of any colour
 * finds the entry of the plain ink. Keys match by equalsIgnoreMeta and hashCodeIgnoreMeta. Not
 * thread-safe (lookups share one probe key).
 */
public class ComponentIDEqualsIgnoresMetaMap<V> {
	private final ObjectMap<Key, V> map = new ObjectMap<>();
	private final Key probe = new Key();

	public V put(ComponentID componentID, V value) {
		Key key = new Key();
		key.componentID = componentID;
		return map.put(key, value);
	}

	public V get(ComponentID componentID) {
		probe.componentID = componentID;
		V value = map.get(probe);
		probe.componentID = null;
		return value;
	}

	public boolean containsKey(ComponentID componentID) {
		probe.componentID = componentID;
		boolean contains = map.containsKey(probe);
		probe.componentID = null;
		return contains;
	}

	public V remove(ComponentID componentID) {
		probe.componentID = componentID;
		V value = map.remove(probe);
		probe.componentID = null;
		return value;
	}

	public void clear() {
		map.clear();
	}

	private static class Key {
		private ComponentID componentID;

		@Override
		public boolean equals(Object o) {
			return o instanceof Key && componentID.equalsIgnoreMeta(((Key) o).componentID);
		}

		@Override
		public int hashCode() {
			return componentID.hashCodeIgnoreMeta();
		}
	}
}
