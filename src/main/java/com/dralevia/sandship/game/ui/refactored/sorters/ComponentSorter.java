/*
 * Narrows Sorter to arrays of ComponentID, so component sorters share one type.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;

public interface ComponentSorter extends Sorter<ComponentID>{
    void sort(Array<ComponentID> array);
}
