package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.utils.Array;

/**
 * T is the selected element type. A selection is built by adding or subtracting rectangles or
 * single x,y cells.
 */
public interface ISelectionController<T> {
    void addSelectionRect (int startX, int startY, int width, int height);

    Array<T> getActiveSelection ();

    void subtractSelectionRect (int startX, int startY, int width, int height);

    void addToSelection(int x, int y);

    void removeFromSelection (int x, int y);

    void clearSelection ();


}
