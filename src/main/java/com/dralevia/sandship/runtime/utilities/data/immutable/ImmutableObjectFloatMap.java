/*
 * Read-only view over a libGDX ObjectFloatMap: lookups return 0 for missing keys, and iteration
 * yields keys through one reused iterator object. iterator() hands out that same instance each
 * time and marks it in use. It becomes usable again only when hasNext returns false, so calling
 * iterator() again before the previous loop has run out throws.
 */
package com.dralevia.sandship.runtime.utilities.data.immutable;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;

import java.util.Iterator;

public class ImmutableObjectFloatMap<K> implements Iterable<K> {
    private ObjectFloatMap<K> floatMap;
    /**
     * The single iterator shared by every loop; its valid flag records whether a loop is still in
     * progress.
     */
    private ImmutableObjectFloatMapKeyIterator first = new ImmutableObjectFloatMapKeyIterator();

    public ImmutableObjectFloatMap(ObjectFloatMap<K> floatMap) {
        this.floatMap = floatMap;
    }

    public float getAmount(K key) {
        // Keys absent from the map read as 0 instead of failing.
        return floatMap.get(key, 0f);
    }

    public int size() {
        return floatMap.size;
    }

    @Override
    public Iterator<K> iterator() {
        if (!first.valid) {
            throw new GdxRuntimeException("Trying to use nestsed");
        }

        first.setIter(floatMap.iterator());
        first.valid = false;
        return first;
    }

    private class ImmutableObjectFloatMapKeyIterator implements Iterator<K> {
        private ObjectFloatMap.Entries<K> iterator;
        private boolean valid = true;


        @Override
        public boolean hasNext() {
            boolean hasNext = iterator.hasNext();

            if (!hasNext) {
                // Running out of entries frees the iterator for the next iterator() call; breaking
                // out of a loop early leaves it blocked.
                valid = true;
            }
            return hasNext;
        }

        @Override
        public K next() {
            // Only the key of each entry is exposed; values are read through getAmount.
            return iterator.next().key;
        }

        public void setIter(ObjectFloatMap.Entries<K> iterator) {
            this.iterator = iterator;
        }
    }


}
