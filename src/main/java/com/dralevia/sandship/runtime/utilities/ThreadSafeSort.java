/*
 * Sorts libGDX Arrays with a Sort instance held per thread, so threads calling at the same time
 * never share one Sort object.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

import java.util.Comparator;

public class ThreadSafeSort {

    private final static ThreadLocal<Sort> sort = new ThreadLocal<Sort>() {
        @Override
        protected Sort initialValue() {
            return new Sort();
        }
    };

    public static <T> void Sort(Array<T> array, Comparator<? super T> comparator) {
        // Only the first size slots of the backing items array are sorted, and any slots past size
        // are left untouched.
        sort.get().sort(array.items, comparator, 0, array.size);
    }

    public static <T> void Sort(Array<T> array) {
        sort.get().sort(array.items, 0, array.size);
    }
}
