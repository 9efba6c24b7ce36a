/*
 * Lowercases String keys on put and get so that, for example, "Red" and "RED" reach the same
 * entry.
 */
package com.dralevia.sandship.runtime.utilities.data;

import java.util.HashMap;

public class CaseInsensitiveStringKeyMap<V> extends HashMap<String, V> {

    @Override
    public V put(String k, V v) {
        return super.put(k.toLowerCase(), v);
    }

    public V get(String k) {
        return super.get(k.toLowerCase());
    }
}
