/*
 * Base class for sorters that order components by an enum value that each subclass reads from the
 * component. The sort runs in place in enum declaration order. Components with no value (null) go
 * after all those that have one, and two nulls compare equal.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;

import java.util.Comparator;

public abstract class EnumSorter<E extends Enum<E>> implements ComponentSorter {

    private Comparator<ComponentID> comparator = new Comparator<ComponentID>() {
        @Override
        public int compare(ComponentID o1, ComponentID o2) {
            return compareEnums(getEnumValue(o1), getEnumValue(o2));
        }
    };


    @Override
    public void sort(Array<ComponentID> array) {
        array.sort(comparator);
    }

    /**
     * Example: a non-null value against null gives -1, so a component that has the enum sorts
     * before one without it.
     */
    private int compareEnums(E e1, E e2) {
        if (e1 == null && e2 == null) {
            return 0;
        } else if (e1 != null && e2 == null) {
            return -1;
        } else if (e1 == null) {
            return 1;
        } else {
            return e1.compareTo(e2);
        }
    }

    public abstract E getEnumValue(ComponentID componentID);
}
