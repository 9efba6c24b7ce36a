package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * A very straight forward object SetCounter that keeps track of the occurrences of each item in the list.
 *
 * @param <T> what type is this set for
 */
public class SetCounter<T> extends ObjectMap<T,Integer> {
    /**
     * The first occurrence stores 1 and each later call adds one, giving the call count per key.
     */
    public void addItem(T item) {
        if (!containsKey(item)) {
            put(item, 1);
        } else {
            put(item, get(item) + 1);
        }
    }
}
