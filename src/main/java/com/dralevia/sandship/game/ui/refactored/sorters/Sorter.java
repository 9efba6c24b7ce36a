/*
 * Common contract for sorters, which reorder the given libGDX Array instead of returning a new
 * one.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;

public interface Sorter<T> {
    void sort(Array<T> array);
}
