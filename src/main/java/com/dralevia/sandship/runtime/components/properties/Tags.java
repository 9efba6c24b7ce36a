/*
 * Stores up to 128 numeric tags as bits across two longs, with add, remove, test, emptiness and
 * equality working on those bits. getActiveIndexes turns the bits into a list of tag numbers. That
 * list is cached and rebuilt only after a change sets the dirty flag.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.IntArray;

public class Tags {
    //1 long has 64 bits, that's why I need 2 to save 128 tags
    private long bitField1;
    private long bitField2;

    /**
     * These cache fields are transient. They start dirty, so the first call to getActiveIndexes
     * always builds the list.
     */
    private transient IntArray tmp = new IntArray();
    private transient boolean dirty = true;
    public Tags() {
    }

    public Tags(long tag) {
        addTag(tag);
    }

    public boolean hasTag(long tag) {
        // Tags 0 to 63 use the first field. Any higher tag uses the second field at tag % 64, so
        // 64 maps to bit 0 and 127 to bit 63. A tag of 130 lands on the same bit as 66.
        if (tag < 64) {
            long bit = 1L << tag;
            boolean hasTag = (bitField1 & bit) == bit;
            return hasTag;
        } else {
            long bit = 1L << (tag % 64L);
            boolean hasTag = (bitField2 & bit) == bit;
            return hasTag;
        }
    }

    /**
     * This boxed overload unboxes the tag, so passing null throws a NullPointerException.
     */
    public void addTag(Long tag) {
        if (tag < 64) {
            bitField1 = bitField1 | (1L << tag);
        } else {
            bitField2 = bitField2 | (1L << (tag % 64L));
        }
        dirty = true;
    }

    public void addTag(long tag) {
        if (tag < 64) {
            bitField1 = bitField1 | (1L << tag);
        } else {
            bitField2 = bitField2 | (1L << (tag % 64L));
        }
        dirty = true;
    }

    public void removeTag(long tag) {
        if (tag < 64) {
            // Clearing a bit with the inverted mask leaves every other tag untouched. Removing an
            // absent tag changes nothing.
            bitField1 = bitField1 & ~(1L << tag);
        } else {
            bitField2 = bitField2 & ~(1L << (tag % 64L));
        }
        dirty = true;
    }

    public boolean isEmpty() {
        return bitField1 == 0 && bitField2 == 0;
    }

    public int[] getActiveIndexes() {
        if (dirty) {
            // get all indexes
            tmp.clear();
            // The scan covers exactly the 128 possible positions, so the result is in ascending
            // order.
            for (int i = 0; i < 128; i++) {
                if (hasTag(i)) {
                    tmp.add(i);
                }
            }
            // Shrink trims the backing array to the element count, which makes items hold exactly
            // the active tags. For example, tags {3, 70} give [3, 70], and no tags give an empty
            // array.
            tmp.shrink();
            dirty = false;
        }

        // The returned array is the cache's own storage, and the same object comes back on each
        // call until a change forces a rebuild.
        return tmp.items;
    }

    public void setFrom(Tags other) {
        bitField1 = other.bitField1;
        bitField2 = other.bitField2;
        // The cache is marked dirty instead of copied, so this instance rebuilds its own list on
        // the next read.
        dirty = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Tags) {
            Tags tags = (Tags) obj;
            // Only the two bit fields are compared, so the cached index list never affects
            // equality.
            if (bitField1 == tags.bitField1 && bitField2 == tags.bitField2) {
                return true;
            }
        }

        return false;
    }
}
