/*
 * Declares a selection of elements of type T that is changed through single grid points and
 * through rectangles given by two corner points.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.utils.Array;

public interface ISelectionController<T> {
    void addSelectionRect (int x1, int y1, int x2, int y2);

    Array<T> getActiveSelection ();

    void subtractSelectionRect (int x1, int y1, int x2, int y2);

    void addToSelection(int x, int y);

    void removeFromSelection (int x, int y);

    void clearSelection ();


}
