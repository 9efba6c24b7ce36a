/*
 * Sorts the keys of a ComponentID-to-float map by their values, highest first, using one shared
 * static array and one shared comparator.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.components.ComponentID;

import java.util.Comparator;

public class ComponentSortingUtils {

	private static ObjectFloatMapComparator objectFloatMapComparator = new ObjectFloatMapComparator();
	/**
	 * Cleared and refilled on each call and returned directly, so a later call overwrites a result
	 * a caller still holds.
	 */
	private static Array<ComponentID> tmp = new Array<ComponentID>();


	public static Array<ComponentID> getSortedByValue (ObjectFloatMap<ComponentID> mapToSort) {
		tmp.clear();
		for (ObjectFloatMap.Entry<ComponentID> entry : mapToSort.entries()) {
			tmp.add(entry.key);
		}
		objectFloatMapComparator.setMap(mapToSort);
		tmp.sort(objectFloatMapComparator);

		return tmp;
	}

	private static class ObjectFloatMapComparator implements Comparator<ComponentID> {

		private ObjectFloatMap<ComponentID> map;

		public void setMap (ObjectFloatMap<ComponentID> map) {
			this.map = map;
		}

		@Override
		public int compare (ComponentID id1, ComponentID id2) {
			// Compares id2 against id1, which gives descending order; absent keys count as 0.
			return Float.valueOf(map.get(id2, 0f)).compareTo(map.get(id1, 0f));
		}
	}
}
